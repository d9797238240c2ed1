#!/bin/sh
# Unpacks the Support Library AARs into target/classes and makes R for the app and every library
# package with Debian's aapt; writes the config Robolectric reads to find the manifest and resources.
set -e
base="$1"; target="$2"
classes="$target/classes"; unpacked="$target/aar-unpacked"; rdir="$target/generated-sources/r"
mkdir -p "$classes" "$unpacked" "$rdir" "$target/test-classes/com/android/tools"
res_args=""; pkgs=""
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar); dir="$unpacked/$name"
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
    fi
    [ -d "$dir/res" ] && res_args="$res_args -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        pkgs="${pkgs:+$pkgs:}$pkg"
    fi
done
assets=""; [ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res_args $assets \
    -J "$rdir" --extra-packages "$pkgs" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS

#!/usr/bin/env bash
# Android steps of the Maven build (no Gradle here): the AARs' classes go on the class path
# (target/classes), their res are compiled with the app's by Debian's aapt, which writes R for
# the app and every library package and the resource package that Robolectric loads.
set -euo pipefail
gen=$1
root=$(cd "$(dirname "$0")/.." && pwd)
classes=$root/target/classes
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$gen/r" "$gen/libs" "$classes/com/android/tools"
resargs=()
packages=()
for aar in "$gen"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$gen/libs/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
        # this aapt takes ids only as <item type="id">
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resargs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen/r" -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${resargs[@]}" --extra-packages "$extra" \
    -I "$framework" -F "$gen/resources.ap_"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$gen/resources.ap_
android_custom_package=com.branoza.restaurantgarson
PROPS

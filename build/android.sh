#!/usr/bin/env bash
# The Android steps that Maven lacks, run by the pom in generate-sources: the classes of each AAR
# go onto the class paths (the tests' AARs onto theirs alone), and Debian's aapt links
# the app's resources with the AARs', writing R for the app and for each library package, the
# resources file, and the test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

recursos=(-S "$base/src/main/res")
paquetes=()
for archivo in "$target"/aar-prueba/*.aar; do
    unzip -p "$archivo" classes.jar > "$target/clases.jar"
    unzip -qo "$target/clases.jar" -d "$target/test-classes"
done
for archivo in "$target"/aar/*.aar; do
    aar=${archivo%.aar}
    rm -rf "$aar" && unzip -qo "$archivo" -d "$aar"
    unzip -qo "$aar/classes.jar" -d "$target/classes"
    [ -d "$aar/res" ] && recursos+=(-S "$aar/res")
    paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${recursos[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/recursos.ap_" \
    --extra-packages "$(IFS=:; echo "${paquetes[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/recursos.ap_
android_custom_package=com.rallavia.skiu.polvosurbanos
PROPS

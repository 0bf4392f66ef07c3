#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support AARs' classes (test-only AARs into
# test-aar-classes) and runs Debian's aapt on the app's and the AARs' resources, giving R.java,
# target/resources.ap_ and the test_config.properties that Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/tmp"
rm -rf "$t/aar" && mkdir "$t/aar"
res=()
for aar in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
    name=$(basename "$aar" .aar)
    [ -e "$t/aar/$name" ] && continue
    unzip -qo "$aar" -d "$t/aar/$name"
    out=$t/classes
    [[ $aar == "$t"/test-aars/* ]] && out=$t/test-aar-classes
    [ -f "$t/aar/$name/classes.jar" ] && unzip -qo "$t/aar/$name/classes.jar" -d "$out"
    if [ "$out" = "$t/classes" ] && [ -n "$(ls -A "$t/aar/$name/res" 2>/dev/null)" ]; then
        res+=(-S "$t/aar/$name/res")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mivorio.dev623844.app721507
EOF

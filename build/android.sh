#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): unpacks the support library AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path, runs
# Debian's aapt over src/main/res and the AARs' res to make R and target/mcharge.ap_, and
# writes the test_config.properties through which Robolectric finds those resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-unpacked

res_args=()
packages=()
for scope in main test; do
    dest=$T/classes
    [ $scope = test ] && dest=$T/test-classes
    for aar in $T/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aar-unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
        if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" -I $FRAMEWORK -F $T/mcharge.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/mcharge.ap_
android_custom_package=in.nk.app.mcharge
EOF

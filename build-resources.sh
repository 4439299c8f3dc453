#!/usr/bin/env bash
# Run by Maven in generate-sources, after copy-dependencies: unpacks each AAR's classes into
# target/classes (test scope: target/test-classes), since Maven puts no AAR on a class path, then
# has Debian's aapt make R for the app and for the AARs that hold resources, and package them all
# for Robolectric.
set -e
cd "$(dirname "$0")"
res=()
packages=()
for scope in compile test; do
    classes=target/classes
    [ "$scope" = test ] && classes=target/test-classes
    mkdir -p "$classes"
    for aar in target/dependency/"$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=target/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        if [ "$scope" = compile ] && [ -n "$(find "$dir/res" -type f 2>/dev/null)" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
done
mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r \
    ${extra:+--extra-packages "$extra"} \
    -F target/app-resources.ap_

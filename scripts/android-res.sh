#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aar: their classes go to target/classes
# (the test-only androidx.test ones to target/test-classes), their res/ and assets/ go to aapt,
# which makes R (package com.alvanor, plus each library's own R) and the resource apk that
# Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
RES=(-S src/main/res)
ASSETS=()
PACKAGES=()
for f in $T/aar/*.aar; do
    n=$(basename "$f" .aar)
    d=$T/aar-x/$n
    unzip -q -o "$f" -d "$d"
    out=$T/classes
    case $n in androidx.test*) out=$T/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qq -o "$j" -d $out -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
    [ $out = $T/classes ] || continue
    if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
    if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then ASSETS+=(-A "$d/assets"); fi
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" --custom-package com.alvanor \
    -J $T/generated-sources/r -F $T/resources.apk

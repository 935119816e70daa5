#!/usr/bin/env bash
# Unzips each AAR that Maven copied into target/aar-files into a folder of its own under
# target/aars (the dependency plugin has no archiver for AARs), and writes the packages of those
# with resources, colon-separated, to target/aar-packages.txt for aapt's --extra-packages.
set -e
cd "$1"
for f in aar-files/*.aar; do
    name=$(basename "$f" .aar)
    mkdir -p "aars/$name"
    (cd "aars/$name" && jar xf "../../$f")
done
for d in aars/*; do
    if [ -s "$d/R.txt" ]; then
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"
    fi
done | sort -u | paste -sd: | tr -d '\n' > aar-packages.txt

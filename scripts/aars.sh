#!/usr/bin/env bash
# Puts the AAR libraries on the class paths and makes R with aapt.
# Usage: aars.sh TARGET_DIR R_DIR (run by Maven in generate-sources).
set -euo pipefail
target=$1
rdir=$2
base=$(cd "$target/.." && pwd)
unpacked=$target/aars/unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$rdir"

# unzip exits 11 when a jar has nothing to extract (support-v4's classes.jar is empty)
extract() {
    unzip -qo "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
}

res_args=()
packages=()
for aar in "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    if [ -f "$target/aars/main/$name.aar" ]; then dest=$target/classes; else dest=$target/test-classes; fi
    dir=$unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && extract "$jar" "$dest"
    done
    [ "$dest" = "$target/classes" ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    -J "$rdir" --extra-packages "$extra" \
    -F "$target/resources.ap_"

#!/usr/bin/env bash
# Android build step run by Maven in generate-sources (see pom.xml):
# puts the classes of the AAR dependencies on the class path (target/classes, target/test-classes)
# and makes R (com.melmeria.R, es.talleza.updatemanager.R and the libraries' R) and the resource
# package Robolectric loads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Libraries that use others' resources come before those they use.
ORDER="core library calligraphy drag-sort-listview design transition recyclerview-v7 cardview-v7 appcompat-v7
       animated-vector-drawable support-vector-drawable support-v4 support-fragment support-core-ui
       support-core-utils support-media-compat support-compat multidex viewpropertyobjectanimator"

extract() { # $1 scope dir under target/aars, $2 class output dir
    mkdir -p "$2"
    for aar in "$T/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        # test scope lists the main AARs again: their classes are in target/classes already
        [ "$1" = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
        local name dir
        name=$(basename "$aar" .aar)
        dir="$T/aars/unpacked/$name"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}

extract main "$T/classes"
extract test "$T/test-classes"

RES_ARGS=(-S src/main/res)
PACKAGES=es.talleza.updatemanager
for lib in $ORDER; do
    for dir in "$T"/aars/unpacked/*; do
        # the unpacked folder is <groupId>.<artifactId>-<version>
        base=$(basename "$dir")
        case "$base" in
            *".$lib-"[0-9]*) ;;
            *) continue ;;
        esac
        [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        PACKAGES="$PACKAGES:$pkg"
    done
done

mkdir -p "$T/generated-sources/r" "$T/android"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$PACKAGES" \
    -F "$T/android/resources.ap_"

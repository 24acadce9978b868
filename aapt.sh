#!/usr/bin/env bash
# Run by the Maven build (generate-sources) after the AARs are copied to target/aar: puts each
# AAR's classes in target/classes, then makes R (target/r) and target/app.apk with Debian's aapt.
set -e
cd target/aar
for aar in *.aar; do
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
    [ ! -f "${aar%.aar}/classes.jar" ] || unzip -qo "${aar%.aar}/classes.jar" -d ../classes
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' */AndroidManifest.xml | paste -sd:)
mkdir -p ../r
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S ../../src/main/res $(for res in */res; do echo "-S $res"; done) \
    --extra-packages "$packages" -J ../r -F ../app.apk

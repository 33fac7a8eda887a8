#!/bin/sh
# Run by the pom (generate-sources) in the build directory: unpacks the AARs that Maven copied,
# puts their classes on the class path, and compiles the resources with Debian's aapt into R for
# the app, for the velrolor library (dk.velrolor) and for every AAR package, and into
# resources.ap_, the resource package Robolectric loads.
# Arguments: project folder, framework-res.apk.
set -e
base=$1
for a in aar/*.aar; do
    d=${a%.aar}
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
done
for a in aar-test/*.aar; do
    unzip -qo "$a" classes.jar -d aar-test
    unzip -qo aar-test/classes.jar -d test-classes
done
res=''
pkgs='dk.velrolor'
for d in aar/*/; do
    if [ -d "${d}res" ]; then res="$res -S ${d}res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)"
done
mkdir -p generated-sources/r
aapt package -f -m -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
    -A "$base/src/main/assets" --auto-add-overlay --extra-packages "$pkgs" -I "$2" -F resources.ap_

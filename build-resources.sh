#!/bin/sh
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, then makes R (for the
# app and each library package) and the resource package that Robolectric loads, with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x generated-sources/r
mkdir -p aar-x classes test-classes/com/android/tools generated-sources/r

# $1: the AAR; $2: where its classes go. Leaves its folder in $dir.
unpack() {
    dir=aar-x/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
}

for aar in aar-test/*.aar; do
    unpack "$aar" test-classes
done
res=""
packages=""
for aar in aar/*.aar; do
    unpack "$aar" classes
    [ ! -d "$dir/res" ] || res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F bts.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/bts.ap_
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_custom_package=com.tormelia.bts
END

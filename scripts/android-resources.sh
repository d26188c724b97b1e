#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs that Maven copied to
# target/aars (main) and target/test-aars (test), puts their classes on the class path (target/classes,
# target/test-classes), and has Debian's aapt make R (com.priterel.kuwo, com.obrilor.sdk,
# cn.zenrevik.out and each support package) and the resource package that Robolectric loads.
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)
T=$BASE/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1 = folder of AARs, $2 = where their classes go
    for aar in "$1"/*.aar; do
        if [ ! -e "$aar" ]; then continue; fi
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" "$2" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        done
    done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-aar-classes"
RES="-S $BASE/src/main/res"
PKGS="com.obrilor.sdk"
for dir in "$T"/aars/*/; do
    if [ ! -d "$dir/res" ]; then continue; fi
    RES="$RES -S $dir/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$BASE/src/main/AndroidManifest.xml" \
    $RES -A "$BASE/src/main/assets" --extra-packages "$PKGS" -I "$FRAMEWORK" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=com.priterel.kuwo
PROPS

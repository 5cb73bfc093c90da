#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path (target/classes),
# and runs Debian's aapt over src/main/res and every AAR's res to make R and resources.ap_,
# then tells Robolectric where those are (com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for aar in $t/aars/*.aar; do
	d=$t/aar/$(basename "$aar" .aar)
	if [ ! -d "$d" ]; then
		mkdir -p "$d" && unzip -qo "$aar" -d "$d"
		[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
	fi
	[ -d "$d/res" ] && res+=(-S "$d/res")
	pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.sylabex.statue
P

#!/bin/sh
# Unpacks the support-library AARs (classes into target/classes, res for aapt),
# then makes R.java and the resource apk that Robolectric loads.
set -e
fw="$1"
t=target
mkdir -p $t/classes $t/generated-sources/r $t/aar-x
pk=""
res=""
for a in $t/aar/*.aar; do
	d=$t/aar-x/$(basename "$a" .aar)
	if [ ! -d "$d" ]; then
		mkdir -p "$d"
		unzip -q -o "$a" -d "$d"
		if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $t/classes; fi
	fi
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		res="$res -S $d/res"
		p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
		pk="$pk${pk:+:}$p"
	fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$pk" \
	-M src/main/AndroidManifest.xml -S src/main/res $res \
	-I "$fw" -J $t/generated-sources/r -F $t/resources.ap_

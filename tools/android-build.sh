#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and jars that dependency:copy fetched onto the
# class paths, links the app's and the libraries' resources with aapt, writes the libraries' R classes, the
# filtered BuildConfig and Robolectric's test_config.properties. Usage: android-build.sh BASEDIR API_BASES
set -euo pipefail
cd "$1"; T=target; G=$T/generated-sources/android; L=$T/libs
mkdir -p $T/classes $T/test-classes/com/android/tools $G/app/arcana/drama $L
sed "s|\${api.bases}|$2|" src/main/templates/BuildConfig.java > $G/app/arcana/drama/BuildConfig.java
x() { unzip -qo "$1" -d "$2"; }
S=(); P=()
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for f in $T/deps/$kind/*; do
    case $f in *.jar) x "$f" $out; continue;; esac
    d=$L/$(basename "$f" .aar); rm -rf $d; mkdir -p $d; unzip -qo "$f" -d $d
    for j in $d/classes.jar $d/libs/*.jar; do if [ -f "$j" ]; then x "$j" $out; fi; done
    if [ $kind = main ] && [ -d $d/res ]; then
      # aapt 1 knows neither android:lStar (API 31) nor the aapt2 shorthand <id name="x"/>
      { grep -rlE 'android:lStar|<id name=' $d/res || true; } | xargs -r sed -i -E '/<attr name="android:lStar"\/>/d; s/<id name="([^"]+)"\/>/<item type="id" name="\1"\/>/g'
      S+=(-S $d/res)
      if [ -s $d/R.txt ]; then P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)); fi
    fi
  done
done
rm -rf $T/rgen; mkdir -p $T/rgen
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J $T/rgen -F $T/resources.ap_
r=$(find $T/rgen -name R.java | head -1)
for p in $(printf '%s\n' "${P[@]}" | sort -u); do
  mkdir -p $G/${p//.//}; sed "s/^package .*;/package $p;/" "$r" > $G/${p//.//}/R.java
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=app.arcana.drama\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

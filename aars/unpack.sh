#!/usr/bin/env bash
# Unpacks each AAR of target/aar-files: its res/ and manifest into target/aar/<name>/ (rewritten for Debian's aapt,
# which predates <id name=.../> in values and android:lStar), and all classes.jar into one target/aar-classes.jar.
set -euo pipefail
cd target
[ aar-classes.jar -nt aar-files ] && [ -z "$(find aar-files -newer aar-classes.jar)" ] && exit 0
rm -rf aar merged && mkdir -p aar merged
for f in aar-files/*.aar; do
  d=aar/$(basename "$f" .aar); mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'module-info.class' -d merged; done
  rm -rf "$d"/classes.jar "$d"/libs
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g' -e '/android:lStar/d' {} +
done
jar cf aar-classes.jar -C merged . && rm -rf merged

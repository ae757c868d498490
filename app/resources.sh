#!/usr/bin/env bash
# Compiles src/main/res with every AAR's res through Debian's aapt: R classes for the app's and the libraries'
# packages into the compiled source copy, target/resources.ap_ for Robolectric, and the test config that names them.
set -euo pipefail
root=$1; out=$2
aars=$root/aars/target/aar
res=(-S "$root/src/main/res"); pkgs=com.example.ui:com.example.core.serverapi:com.example.core.database:com.example.analysis:com.example.app_state:com.welvovel.training:com.welvovel.features.common:com.welvovel.feature.lockscreen:com.welvovel.history:com.welvovel.management
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  [ -n "$p" ] && pkgs+=:$p
done
mkdir -p "$out/src" "$out/test-classes/com/android/tools" "$root/src/main/assets"
# Unchanged inputs keep the R classes as they are, so javac has nothing new to compile.
if [ ! -f "$out/resources.ap_" ] || [ ! -f "$out/src/com/welvovel/R.java" ] || [ -n "$(find "$root/src/main/res" \
    "$root/src/main/assets" "$root/src/main/AndroidManifest.xml" "$aars" -newer "$out/resources.ap_" -print -quit)" ]; then
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J "$out/src" -M "$root/src/main/AndroidManifest.xml" \
  "${res[@]}" -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
fi
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.welvovel
PROPS

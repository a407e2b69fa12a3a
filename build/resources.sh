#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven resolved ($1 runtime, $2 test, each
# ':'-joined), puts their classes on the class paths, and links R for the app and every AAR with
# Debian's aapt against its framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aars"
IFS=: read -r -a runtime <<< "${1:-}"
IFS=: read -r -a tests <<< "${2:-}"
res=() packages=()
unpack() { # aar, classes folder
  local dir="$target/aars/$(basename "$1" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"; }
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads no aapt2-style <id name="x"/>
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}
for aar in "${runtime[@]}"; do [ -n "$aar" ] && unpack "$aar" "$target/classes"; done
for aar in "${tests[@]}"; do
  [ -n "$aar" ] && [[ ":${1:-}:" != *":$aar:"* ]] && unpack "$aar" "$target/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.obdalio.ultimateimagezoomer
CONFIG

#!/usr/bin/env bash
# Unpacks the AARs Maven resolved and runs Debian's aapt: R for the app and the libraries,
# and the resources apk that Robolectric loads. Run by Maven (generate-sources): build/resources.sh BUILD_DIR
set -euo pipefail
out=${1:-target}
cd "$(dirname "$0")/.."
rm -rf "$out/aars" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

res=() packages=()
unpack() { # $1 classpath file, $2 folder for the classes
  { tr ":" "\n" < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    dir="$out/aars/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" 
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" ; done
    true
  done
}
unpack "$out/aars.txt" "$out/classes"
unpack "$out/test-aars.txt" "$out/test-classes"

for dir in "$out"/aars/*; do
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # old aapt rejects <id name=".."/> and format= on android: attrs inside styleables
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    res+=(-S "$dir/res")
    packages+=("$pkg")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"

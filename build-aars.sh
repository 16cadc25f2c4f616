#!/bin/bash
# Puts the classes of the AARs that Maven copied to target/aar (runtime) and target/aar-test (test)
# on the class paths, and makes R and target/resources.ap_ (read by Robolectric) with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
rm -rf aars generated-sources/r && mkdir -p aars classes test-classes generated-sources/r
resources=() packages=()
for dir in aar aar-test; do
  out=classes; [ $dir = aar-test ] && out=test-classes
  for aar in $dir/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "aars/$name"
    for jar in "aars/$name"/classes.jar "aars/$name"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    if [ -d "aars/$name/res" ] && [ -n "$(ls -A "aars/$name/res")" ]; then
      # Android 10's aapt reads neither <id name=.../> nor android:lStar.
      find "aars/$name/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"/d' {} +
      resources+=(-S "aars/$name/res")
    fi
    if [ -s "aars/$name/R.txt" ]; then
      packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "aars/$name/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${resources[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_

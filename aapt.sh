#!/usr/bin/env bash
# Runs after dependency:copy-dependencies (target/aars/{main,test}/*.aar): puts AAR classes on the class path
# (by unpacking them into target/classes, target/test-classes), runs aapt v1 and aidl.
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
x() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }  # unzip: 8x faster
unjar() { for j in "$1"/classes.jar "$1"/libs/*.jar; do [ -f "$j" ] && x "$j" "$2"; done; true; }
explode() { for a in "$B/aars/$1"/*.aar; do x "$a" "$B/aars/$1/x/$(basename "$a" .aar)"; done; }
rm -rf "$B/aars/main/x" "$B/aars/test/x"; explode main; explode test
# aapt v1 vs. AARs built by AGP/aapt2 for API 30+: drop -v30+ qualified folders (framework-res 29 lacks
# their attrs), rewrite aapt2-only syntax (<id>, <macro>, format= on android: attrs), drop android:lStar.
fix() {
  rm -rf "$1"/res/*-v3[0-9] "$1"/res/*-v3[0-9]-* "$1"/res/*-v[4-9][0-9]
  local m="$1/macros.sed"
  sed -n -E 's#.*<macro name="([^"]+)">([^<]*)</macro>.*#s|@macro/\1([<"])|\2\\1|g#p' "$1"/res/values/values.xml > "$m" 2>/dev/null || true
  find "$1/res" -name '*.xml' -exec sed -i -E -f "$m" \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#="@id/#="@+id/#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#' \
    -e '/<macro name=/d; /<attr name="android:lStar"/d; s/ android:lStar="[^"]*"//g' {} +
}
res=(); pkgs=(); rtxt=()
for d in "$B"/aars/main/x/*; do
  unjar "$d" "$B/classes"
  [ -d "$d/res" ] && fix "$d"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != com.tordelin.app ] && { pkgs+=("$p"); rtxt+=("$d/R.txt"); }
done
for d in "$B"/aars/test/x/*; do unjar "$d" "$B/test-classes"; done
rm -rf "$B/classes/META-INF/MANIFEST.MF" "$B/test-classes/META-INF/MANIFEST.MF"
rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res "${res[@]}" \
  -J "$B/generated-sources/r" --output-text-symbols "$B" -F "$B/resources.ap_"
# The Myket billing AIDL, turned into Java beside R.
echo 'parcelable android.os.Bundle;' > "$B/framework.aidl"
find src/main/aidl -name '*.aidl' -exec aidl --lang=java -p"$B/framework.aidl" -Isrc/main/aidl -o "$B/generated-sources/r" {} \;
# One R class per library package, holding only the symbols of its R.txt, with the app's final ids (like AGP).
for i in "${!pkgs[@]}"; do
  t="${rtxt[$i]}"; [ -s "$t" ] || continue
  o="$B/generated-sources/r/${pkgs[$i]//.//}"; mkdir -p "$o"
  awk -v pkg="${pkgs[$i]}" 'NR==FNR { k=$2" "$3; $1=$2=$3=""; v[k]=substr($0,4); next }
    { k=$2" "$3; a=k; sub(/_android_/, "_", a)   # android:lStar is dropped: alias X_android_lStar to X_lStar
      val=(k in v) ? v[k] : (a in v) ? v[a] : ($2 == "styleable") ? "" : ($1 == "int") ? "0" : "{}"
      if (val != "") b[$2]=b[$2] "    public static final " $1 " " $3 " = " val ";\n" }
    END { print "package " pkg ";\npublic final class R {"; for (t in b) print "  public static final class " t " {\n" b[t] "  }"; print "}" }' \
    "$B/R.txt" "$t" > "$o/R.java"
done
rm -f "$B"/aars/*/*.aar   # copy-dependencies refills these on every build; avoids stale versions
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$B/resources.ap_
android_custom_package=com.tordelin.app
P

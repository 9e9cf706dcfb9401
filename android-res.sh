#!/bin/sh
# Android resources without the Android SDK: Debian's aapt (v1) + framework-res.apk.
# Run by exec-maven-plugin (phase generate-sources) from the project directory, with the build folder
# (default target/; below it is called target/) as its argument, after
# dependency:build-classpath wrote the resolved AAR files, ':'-separated, to
# target/aars-main.txt (compile+runtime scope) and target/aars-test.txt (all scopes).
#  0. writes target/test-classes/com/android/tools/test_config.properties (Robolectric's build-system API)
#  1. unzips every AAR into target/aar/<artifactId>-<version>/
#  2. extracts each AAR's classes.jar and libs/*.jar into target/classes (main AARs) or
#     target/test-classes (test-only AARs, e.g. androidx.test:monitor): javac and surefire see them
#  3. patches the AARs' res for aapt1 (see below)
#  4. aapt: app res + every AAR's res -> R.java for the app and, via --extra-packages, for every
#     AAR package (same ids) in target/generated-sources/r; and target/resources.ap_
#     (binary manifest + resources.arsc + res/ + assets/) for Robolectric.
set -eu
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
B=$(pwd); T=${1:-$B/target}; U=$T/aar; GEN=$T/generated-sources/r; APK=$T/resources.ap_

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -n1)

# Robolectric (RobolectricTestRunner) reads /com/android/tools/test_config.properties from the test
# class path; 4.18.1 uses exactly these three keys (resources AND assets come from the .ap_).
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$app_pkg
PROPS

# up to date? (nothing newer than the last resources.ap_)
if [ -f "$APK" ] && [ -z "$(find "$B/pom.xml" "$0" "$B/src/main/AndroidManifest.xml" "$B/src/main/res" \
      "$B/src/main/assets" "$T/aars-main.txt" "$T/aars-test.txt" -newer "$APK" 2>/dev/null | head -n1)" ]; then
  echo "android resources up to date"; exit 0
fi
rm -rf "$U" "$GEN" "$APK"
mkdir -p "$U" "$T/classes" "$T/test-classes" "$GEN"

if command -v unzip >/dev/null 2>&1; then x() { unzip -qo "$1" -d "$2"; }   # fast path
else x() { (cd "$2" && jar xf "$1"); }; fi                                   # JDK only

RES="-S $B/src/main/res"; ASSETS=""; PKGS="com.example.fotoeditor"   # the photo-editor files import com.example.fotoeditor.R
[ -d "$B/src/main/assets" ] && ASSETS="-A $B/src/main/assets"
main=$(cat "$T/aars-main.txt")
for aar in $(tr ':' ' ' < "$T/aars-test.txt"); do
  d=$U/$(basename "$aar" .aar); mkdir -p "$d"; x "$aar" "$d"
  case ":$main:" in *":$aar:"*) dest=$T/classes ;; *) dest=$T/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then x "$j" "$dest"; fi; done
  case ":$main:" in *":$aar:"*) ;; *) continue ;; esac          # test-only AAR: classes only
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  if [ -d "$d/assets" ]; then ASSETS="$ASSETS -A $d/assets"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  # add to --extra-packages unless a duplicate, the app's own package, or empty
  case ":$PKGS:$app_pkg::" in *":$p:"*) ;; *) PKGS="${PKGS:+$PKGS:}$p" ;; esac
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# Make the AARs' res (made for aapt2 and compileSdk 33/34) digestible for aapt1 + API-29 framework-res:
#  - res dirs qualified -v30 and up use API 30+ framework symbols (@android:color/system_*, android:lStar): dropped
#  - "@id/x" forward references in layouts (aapt2 tolerates them): -> "@+id/x"
#  - <macro> (aapt2 only, material): every @macro/NAME inlined, definitions dropped
#  - <id name="x"/> (aapt2 only): -> <item type="id" name="x"/>
#  - <dimen name="x">30%</dimen> (aapt1: "Fraction types not allowed"): -> <item type="dimen" ...>
#  - <attr name="android:x" format="..."/> in a styleable (aapt1: "already defined"): format dropped
#  - <attr name="android:lStar"/> (API 31): dropped; its R field is aliased after aapt (below)
find "$U"/*/res -mindepth 1 -maxdepth 1 -type d | grep -E -- '-v(3[0-9]|[4-9][0-9])(-|$)' | xargs rm -rf
find "$U"/*/res -path '*/layout*/*.xml' | xargs perl -pi -e 's/"\@id\//"\@+id\//g'
find "$U"/*/res -name '*.xml' | xargs perl -0777 -i -e '
  my %m;
  for my $f (@ARGV) { open my $h, "<", $f or die; local $/; my $s = <$h>;
    $m{$1} = $2 while $s =~ /<macro name="([^"]+)">(.*?)<\/macro>/gs; }
  $^I = ""; while (<>) {
    s/[ \t]*<macro name="[^"]+">.*?<\/macro>\n?//gs;
    for my $i (1..5) { s/\@macro\/([\w.]+)/exists $m{$1} ? $m{$1} : die "unknown macro $1 in $ARGV\n"/ge; }
    s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
    s/<attr\b[^>]*?\bname="(android:\w+)"[^>]*?\/>/<attr name="$1"\/>/g;
    s/[ \t]*<attr name="android:lStar"\/>\n?//g;
    print; }'

set -x
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  $RES $ASSETS \
  -J "$GEN" -F "$APK" \
  --extra-packages "$PKGS"
{ set +x; } 2>/dev/null

# Post-process the generated R.java files:
#  - alias ColorStateListItem_android_lStar (read by androidx.core's ColorStateListInflaterCompat) to
#    the app-namespace lStar index, which that code falls back to anyway
#  - drop aapt's javadoc (~110 MB -> ~25 MB of source for ~45 R classes; javac is much faster)
find "$GEN" -name R.java | xargs perl -ni -e '
  next if m{^\s*/\*} .. m{\*/\s*$};
  print;
  print "$1public static final int ColorStateListItem_android_lStar = $2;\n"
    if /^(\s*)public static final int ColorStateListItem_lStar = (\d+);/'

#!/usr/bin/env bash
# Builds the app and runs Maven on it: bash scripts/build.sh [maven goals, default: test]
# Lays out target/android first (see pom.xml): the Android libraries of android-libs.txt, unpacked; one resource
# table and the R classes made by Debian's aapt; the sources to compile. Needs aapt and android-framework-res.
set -euo pipefail
cd "$(dirname "$0")/.."
A=target/android
M2=${M2:-$HOME/.m2/repository}
rm -rf "$A"; mkdir -p "$A/aar" "$A/merged" "$A/gen" "$A/test-config/com/android/tools"

# 1. fetch every AAR of android-libs.txt (and the Compose compiler plugin, and androidx.test:monitor) in one Maven call
{ echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
  echo '<groupId>local</groupId><artifactId>fetch</artifactId><version>1</version><dependencies>'
  dep() { echo "<dependency><groupId>$1</groupId><artifactId>$2</artifactId><version>$3</version><type>$4</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"; }
  grep -v '^#' android-libs.txt | while IFS=: read -r g a v; do dep "$g" "$a" "$v" aar; done
  dep androidx.test monitor 1.8.0 aar
  dep org.jetbrains.kotlin kotlin-compose-compiler-plugin-embeddable 2.2.21 jar
  echo '</dependencies></project>'; } > "$A/fetch.xml"
mvn -B -q -f "$A/fetch.xml" dependency:resolve

# 2. unpack each AAR; their classes (with META-INF/*.kotlin_module, which Kotlin reads) go into one jar
unpack() { local d="$A/aar/$2"; mkdir -p "$d"; unzip -q -o "$M2/${1//.//}/$2/$3/$2-$3.aar" -d "$d"; }
grep -v '^#' android-libs.txt | while IFS=: read -r g a v; do
  unpack "$g" "$a" "$v"
  [ -f "$A/aar/$a/classes.jar" ] && (cd "$A/merged" && unzip -q -o "../aar/$a/classes.jar")
done
rm -f "$A/merged/META-INF/MANIFEST.MF"; (cd "$A/merged" && jar cf ../android-libs.jar .)
unpack androidx.test monitor 1.8.0 && cp "$A/aar/monitor/classes.jar" "$A/test-monitor.jar"

# 3. three things in today's AAR resources that aapt 1 (Android 10's framework) can't read
files=$(grep -rl 'android:lStar' "$A"/aar/*/res || true); [ -z "$files" ] || sed -i 's|<attr name="android:lStar"/>||; s| android:lStar="[^"]*"||' $files
files=$(grep -rl '<attr format="[^"]*" name="android:' "$A"/aar/*/res || true); [ -z "$files" ] || sed -i 's|<attr format="[^"]*" name="android:|<attr name="android:|' $files
files=$(grep -rl '<id name' "$A"/aar/*/res || true); [ -z "$files" ] || sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' $files

# 4. one resource table for the app and the libraries, and an R class for each library package
S=""; P=""
for d in "$A"/aar/*; do
  [ -d "$d/res" ] && [ "$d" != "$A/aar/monitor" ] || continue
  S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
P="$P:tid.weldano.ssolib"  # the R class that the FIDO client's screens read
P="$P:tid.sktelecom.ssolib"  # the SSO library's R class (and its tid.weldano.ssolib.R, above)
aapt package -f -m -J "$A/gen" -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" --non-constant-id -F "$A/resources.ap_"
# 4b. the SSO library's AIDL interface, made into Java by Debian's aidl; the stand-in of its native library,
# compiled for this machine against the JDK's jni.h onto java.library.path (see pom.xml)
find src/main/aidl -name '*.aidl' -exec aidl --lang=java -Isrc/main/aidl -o"$A/gen" {} \;
J=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$A/native" && gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" stubs/native/sso.c -o "$A/native/libSSO.so" -lpthread
cat > "$A/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$A/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.weldano.tid
PROPS

# 5. the sources: src/main/java and stubs/, less the files that excluded-sources.txt keeps out of the build
cp -rl src/main/java "$A/src" && cp -rl stubs/. "$A/src/"
{ grep -v -e '^#' -e '^$' excluded-sources.txt || true; } | sed "s|^|$A/src/|" | xargs -r rm -rf

mvn -B "${@:-test}"

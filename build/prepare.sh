#!/usr/bin/env bash
# Generate-sources step of the Maven build:
#  1. links each file of src/main/java that is not on build/files-out.txt into target/src-in,
#  2. unpacks the AARs (classes into target/classes, res compiled with aapt2, assets merged into target/assets),
#  3. links the app's resources with the libraries' into target/resources.ap_ and generates R.
set -euo pipefail
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="${1:-$BASE/target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T"

# 1. sources: src/main/java less the files still out of the build (build/files-out.txt), and stubs/;
#    a developer's build directory may also hold a private list (private-out.txt) of files it skips
rm -rf "$T/src-in"; mkdir -p "$T/src-in/main" "$T/src-in/stubs"
strip() { grep -v '^\s*#' "$@" 2>/dev/null | sed 's/\s*#.*//; s/\s*$//' | grep -v '^$' || true; }
{ strip "$BASE/build/files-out.txt"; strip "$T/private-out.txt" | sed -n 's|^main/||p'; } | sort -u > "$T/src-out-main.txt"
strip "$T/private-out.txt" | sed -n 's|^stubs/||p' | sort -u > "$T/src-out-stubs.txt"
for root in main:src/main/java stubs:stubs; do
  name="${root%%:*}"; dir="$BASE/${root#*:}"
  [ -d "$dir" ] || continue
  (cd "$dir" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$T/src-all-$name.txt"
  comm -23 "$T/src-all-$name.txt" "$T/src-out-$name.txt" > "$T/src-in-$name.txt"
  (cd "$dir" && xargs -r -a "$T/src-in-$name.txt" cp --parents -l -t "$T/src-in/$name")
done

# 2. libraries
mkdir -p "$T/lib-classes" "$T/aar"
RES_ARGS=()
for aar in $(ls "$T"/aars/*.aar | sort); do
  name="$(basename "$aar" .aar)"
  dir="$T/aar/$name"
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -q -o "$jar" -d "$T/lib-classes" -x 'META-INF/*'
        # Kotlin finds a library's top-level functions through its .kotlin_module (absent in Java jars)
        unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$T/lib-classes" 2>/dev/null || true
      fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
    fi
    touch "$dir/.unpacked"
  fi
  if [ -f "$dir/res.zip" ]; then RES_ARGS+=(-R "$dir/res.zip"); fi
done

# assets: the app's own (if any) over the libraries', as Android's build merges them
rm -rf "$T/assets"; mkdir -p "$T/assets"
for dir in "$T"/aar/*/assets "$BASE/src/main/assets"; do
  if [ -d "$dir" ]; then cp -r "$dir/." "$T/assets/"; fi
done

# 3. app resources; the ids of the first commit's fixed R classes are kept
STABLE="$T/stable-ids.txt"
for r in fr/nornetor/core/R.java uz/shift/colorpicker/R.java; do
  awk '/static final class/ {type=$5} type == "styleable" {next} /public static final int [a-zA-Z_0-9]+ = [0-9]+;/ {gsub(";","",$7); printf "com.is.android.alto:%s/%s = 0x%x\n", type, $5, $7}' "$BASE/src/main/java/$r"
done | sort -u > "$STABLE"
rm -rf "$T/res-app.zip" "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt2 compile --dir "$BASE/src/main/res" -o "$T/res-app.zip"
aapt2 link -I "$FRAMEWORK" --manifest "$BASE/src/main/AndroidManifest.xml" \
  -o "$T/resources.ap_" -A "$T/assets" --auto-add-overlay --stable-ids "$STABLE" --output-text-symbols "$T/R.txt" \
  "${RES_ARGS[@]}" -R "$T/res-app.zip"

# R classes for the app's packages and each library's, compiled once per set of symbols
APP_PACKAGES="com.is.android.alto:com.is.android:com.is.android.nornetor:com.calberio.core:com.calberio.homearoundme:com.calberio.sdk:com.calberio.settings:com.calberio.tagmanager:com.ncapdevi.fragnav"
SUM="$( (echo "$APP_PACKAGES"; cat "$T/R.txt" "$T"/aar/*/R.txt) | md5sum | cut -d' ' -f1)"
if [ "$(cat "$T/r-classes.sum" 2>/dev/null)" != "$SUM" ]; then
  python3 "$BASE/build/r-classes.py" "$T" "$APP_PACKAGES"
  rm -rf "$T/r-classes"; mkdir -p "$T/r-classes"
  find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
  javac -nowarn -d "$T/r-classes" @"$T/r-sources.txt"
  echo "$SUM" > "$T/r-classes.sum"
fi
cp -r "$T/r-classes/." "$T/lib-classes/"

# every build starts from the libraries' and R classes alone, so no class of a file now out of the
# build is left over from an earlier compile
rm -rf "$T/classes"; cp -al "$T/lib-classes" "$T/classes"

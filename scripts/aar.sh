#!/usr/bin/env bash
# AAR support for a plain Maven build (no Android Gradle plugin), run by exec-maven-plugin in generate-sources:
#   aar.sh <basedir> <build dir> <main aar list> <all aar list>
# The lists come from dependency:build-classpath (includeTypes=aar): main = compile+runtime scope,
# all = + test scope, both in pom order (dependents before dependencies = resource priority). This script
#  1. unpacks every AAR to target/aar/libs/NNN-name; classes.jar + libs/*.jar -> target/classes
#     (test-only AARs, e.g. androidx.test:monitor pulled in by Robolectric -> target/test-classes),
#  2. runs Debian's aapt (v1) once over app res + stubs/res + every library res (first -S wins):
#     app R.java and target/resources.ap_ (resources + assets),
#  3. writes an R class for every library package (from its AndroidManifest.xml) holding the symbols of
#     its own R.txt with the final ids (co.ronash.pushe's from stubs/pushe/R.txt),
#  4. writes com/android/tools/test_config.properties, Robolectric's binary-resources config.
# No manifest merger: the app's src/main/AndroidManifest.xml lists the library components it uses.
# No jetifier: everything is android.support.* (com.android.support 28.0.0).
set -euo pipefail
base=$1 out=$2 main_list=$3 all_list=$4
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
  echo "aar.sh: needs Debian packages: apt-get install aapt android-framework-res unzip" >&2; exit 1
fi

manifest=$base/src/main/AndroidManifest.xml
pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app_pkg=$(pkg_of "$manifest")
work=$out/aar gen=$out/generated-sources/r testres=$out/generated-test-resources
rm -rf "$work/libs" "$work/assets" "$gen" "$testres"
mkdir -p "$work/libs" "$work/assets" "$gen" "$testres/com/android/tools" "$out/classes" "$out/test-classes"
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$work/assets/"; fi

IFS=: read -ra main_aars < "$main_list" || true   # these files have no trailing newline
IFS=: read -ra all_aars < "$all_list" || true
res_args=() pkgs=() dirs=() i=0
for aar in "${all_aars[@]}"; do
  [[ $aar == *.aar ]] || continue
  i=$((i + 1)); d=$work/libs/$(printf %03d $i)-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  dest=$out/test-classes
  if [[ " ${main_aars[*]} " == *" $aar "* ]]; then
    dest=$out/classes
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res_args+=(-S "$d/res"); fi
    if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$work/assets/"; fi   # first one wins
    p=$(pkg_of "$d/AndroidManifest.xml")
    # an empty R.txt means the library code never references its R class
    if [ -s "$d/R.txt" ] && [ "$p" != "$app_pkg" ] && [[ " ${pkgs[*]} " != *" $p "* ]]; then
      pkgs+=("$p"); dirs+=("$d")
    fi
  elif [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    echo "aar.sh: warning: resources of test-scope $(basename "$aar") ignored" >&2
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
done
rm -rf "$out/classes/META-INF" "$out/classes/module-info.class" "$out/test-classes/META-INF"


stub_res=(); if [ -d "$base/stubs/res" ]; then stub_res=(-S "$base/stubs/res"); fi
# the push SDK stand-in's resources (in stubs/res) get their own R class, as a library's do
if [ -s "$base/stubs/pushe/R.txt" ]; then pkgs+=(co.ronash.pushe); dirs+=("$base/stubs/pushe"); fi
asset_args=(); if [ -n "$(ls -A "$work/assets")" ]; then asset_args=(-A "$work/assets"); fi
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -S "$base/src/main/res" "${stub_res[@]}" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" -J "$gen" -F "$out/resources.ap_" --output-text-symbols "$work"

rm -f "$work/stale-symbols.txt"
for k in "${!pkgs[@]}"; do
  p=${pkgs[$k]}; mkdir -p "$gen/${p//.//}"
  # R.txt lines: "int attr foo 0x7f010001", "int[] styleable Foo { 0x.., 0x.. }", "int styleable Foo_bar 1"
  awk -v pkg="$p" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; typ[$2 " " $3] = $1; next }
    !(($2 " " $3) in val) { print pkg, $2, $3 >> stale; next }
    { c = $2; if (!(c in body)) order[++n] = c
      body[c] = body[c] "    public static final " typ[$2 " " $3] " " $3 " = " val[$2 " " $3] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }
  ' stale="$work/stale-symbols.txt" "$work/R.txt" "${dirs[$k]}/R.txt" > "$gen/${p//.//}/R.java"
done
# symbols a library R.txt lists but the final resources lack (e.g. of older transitive versions)
if [ -f "$work/stale-symbols.txt" ]; then
  echo "aar.sh: $(wc -l < "$work/stale-symbols.txt") library R.txt symbols absent from the final resources skipped (target/aar/stale-symbols.txt)"
fi

cat > "$testres/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_merged_assets=$work/assets
android_custom_package=$app_pkg
EOT
echo "aar.sh: ${#main_aars[@]} main + $((${#all_aars[@]} - ${#main_aars[@]})) test-only AARs, R for $app_pkg + ${#pkgs[@]} library packages"

#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the Android libraries into the build.
# Maven puts no AAR on a class path, so each AAR copied to target/aar/ is unpacked here: its classes go to
# target/classes (Robolectric's own to target/test-classes), and aapt makes the R classes of the app and of
# every library package from all resources, plus target/resources.ap_, the resource apk Robolectric loads.
# Usage: tools/android-libs.sh <framework-res.apk>
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
x=$t/aar-x
mkdir -p "$x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

# SmartRefreshLayout 2.0.x is compiled against android.support.*: rename to androidx.
rules=$t/tools/support-to-androidx.rules
cat > "$rules" <<'EOF'
rule android.support.annotation.** androidx.annotation.@1
rule android.support.design.widget.AppBarLayout* com.google.android.material.appbar.AppBarLayout@1
rule android.support.design.widget.CoordinatorLayout* androidx.coordinatorlayout.widget.CoordinatorLayout@1
rule android.support.v4.app.** androidx.fragment.app.@1
rule android.support.v4.content.ContextCompat* androidx.core.content.ContextCompat@1
rule android.support.v4.view.ViewPager* androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.** androidx.core.view.@1
rule android.support.v4.widget.** androidx.core.widget.@1
rule android.support.v7.widget.RecyclerView* androidx.recyclerview.widget.RecyclerView@1
EOF
jarjar_cp=$(ls $t/tools/*.jar | tr '\n' ':')

unpack() { # <aar> <classes dir>
    local name d jar lib
    name=$(basename "$1" .aar)
    d=$x/$name
    [ -f "$d/.done" ] && return 0
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$1" -d "$d"
    jar=$d/classes.jar
    case $name in
        refresh-*)
            java -cp "$jarjar_cp" org.pantsbuild.jarjar.Main process "$rules" "$jar" "$d/classes-androidx.jar"
            jar=$d/classes-androidx.jar ;;
    esac
    [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$2"
    for lib in "$d"/libs/*.jar; do [ -f "$lib" ] && unzip -qqo "$lib" -x 'META-INF/*' -d "$2"; done
    if [ -d "$d/res" ]; then
        # aapt v1 does not know these forms: <id name=/>, a format on a framework attr, forward @id/ refs.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr format="[a-z|]*" name="android:\([a-zA-Z]*\)"/>|<attr name="android:\1"/>|g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
    touch "$d/.done"
}

for a in $t/aar/main/*.aar; do unpack "$a" "$t/classes"; done
for a in $t/aar/test/*.aar; do unpack "$a" "$t/test-classes"; done

res=(-S src/main/res)
pkgs=com.tencent.qcloud.tuikit.tuichat:com.tencent.qcloud.tuikit.tuicontact
for a in $t/aar/main/*.aar; do
    d=$x/$(basename "$a" .aar)
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    fi
done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${res[@]}" "${assets[@]}" --extra-packages "$pkgs" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

#!/bin/sh -e
# Fetches the AndroidX AARs/jars flat (no transitive resolution), unpacks their classes into lib/c,
# links all resources with aapt into lib/r.apk and compiles the generated R classes into lib/c.
cd "$(dirname "$0")"
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] && command -v unzip >/dev/null ||
  { apt-get update -qq; apt-get install -y -qq aapt android-framework-res unzip >/dev/null; }
rm -rf lib; mkdir -p lib/a lib/c lib/g
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>l</groupId><artifactId>l</artifactId><version>1</version><dependencies>'
while read g v as; do for a in $as; do t=aar; case $a in *.jar) a=${a%.jar}; t=jar;; esac
echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
done; done <<E
androidx.activity 1.9.3 activity activity-compose activity-ktx
androidx.annotation 1.4.1 annotation-experimental
androidx.annotation 1.8.1 annotation-jvm.jar
androidx.appcompat 1.6.1 appcompat-resources
androidx.arch.core 2.2.0 core-common.jar core-runtime
androidx.autofill 1.0.0 autofill
androidx.collection 1.4.4 collection-jvm.jar
androidx.compose.animation 1.7.6 animation-android animation-core-android
androidx.compose.foundation 1.7.6 foundation-android foundation-layout-android
androidx.compose.material 1.7.6 material-icons-core-android material-icons-extended-android material-ripple-android
androidx.compose.material3 1.3.1 material3-android
androidx.compose.runtime 1.7.6 runtime-android runtime-saveable-android
androidx.compose.ui 1.7.6 ui-android ui-geometry-android ui-graphics-android ui-test-android ui-test-junit4-android ui-text-android ui-unit-android ui-util-android
androidx.concurrent 1.1.0 concurrent-futures.jar
androidx.core 1.13.1 core core-ktx
androidx.customview 1.0.0 customview-poolingcontainer
androidx.emoji2 1.3.0 emoji2
androidx.exifinterface 1.3.7 exifinterface
androidx.graphics 1.0.1 graphics-path
androidx.interpolator 1.0.0 interpolator
androidx.lifecycle 2.8.7 lifecycle-common-jvm.jar lifecycle-livedata lifecycle-livedata-core lifecycle-livedata-core-ktx lifecycle-process lifecycle-runtime-android lifecycle-runtime-compose-android lifecycle-runtime-ktx-android lifecycle-service lifecycle-viewmodel-android lifecycle-viewmodel-compose-android lifecycle-viewmodel-ktx lifecycle-viewmodel-savedstate
androidx.navigation 2.8.5 navigation-common navigation-common-ktx navigation-compose navigation-runtime navigation-runtime-ktx
androidx.profileinstaller 1.3.1 profileinstaller
androidx.room 2.6.1 room-common.jar room-ktx room-runtime
androidx.savedstate 1.2.1 savedstate savedstate-ktx
androidx.sqlite 2.4.0 sqlite sqlite-framework
androidx.startup 1.1.1 startup-runtime
androidx.test 1.0.1 annotation
androidx.test 1.5.0 core runner
androidx.test 1.8.0 monitor
androidx.test.espresso 3.5.0 espresso-core
androidx.test.espresso 3.7.0 espresso-idling-resource
androidx.test.ext 1.1.5 junit
androidx.test.services 1.4.2 storage
androidx.tracing 1.1.0 tracing
androidx.vectordrawable 1.1.0 vectordrawable vectordrawable-animated
androidx.versionedparcelable 1.1.1 versionedparcelable
androidx.work 2.9.1 work-runtime work-runtime-ktx work-testing
com.google.accompanist 0.32.0 accompanist-drawablepainter
com.google.code.findbugs 2.0.2 jsr305.jar
com.google.guava 1.0 listenablefuture.jar
com.squareup 2.1.1 javawriter.jar
org.hamcrest 1.3 hamcrest-library.jar
com.squareup.okhttp3 4.12.0 okhttp.jar
com.squareup.okio 3.9.0 okio-jvm.jar
io.coil-kt 2.7.0 coil coil-base coil-compose coil-compose-base
javax.inject 1 javax.inject.jar
org.jetbrains 23.0.0 annotations.jar
org.jetbrains.kotlin 2.0.21 kotlin-stdlib.jar
org.jetbrains.kotlinx 0.17.0 atomicfu-jvm.jar
org.jetbrains.kotlinx 1.6.3 kotlinx-serialization-core-jvm.jar
org.jetbrains.kotlinx 1.8.1 kotlinx-coroutines-android.jar kotlinx-coroutines-core-jvm.jar kotlinx-coroutines-test-jvm.jar
E
echo '</dependencies></project>'; } > lib/pom.xml
mvn -q -f lib/pom.xml dependency:copy-dependencies -Dmdep.prependGroupId -DoutputDirectory=d
cd lib; S=; P=
x() { unzip -qqn $1 -d c -x 'META-INF/services/*' >/dev/null; mkdir -p c/META-INF/services  # concatenate ServiceLoader files
  for s in $(unzip -Z1 $1 'META-INF/services/?*' 2>/dev/null); do unzip -p $1 $s >>c/$s; echo >>c/$s; done; }
for f in d/*; do case $f in
*.aar) a=${f%.aar}; a=a/${a#d/}; unzip -qo $f -d $a; for j in $a/classes.jar $a/libs/*.jar; do [ ! -f $j ] || x $j; done
  [ ! -d $a/res ] || S="$S -S $a/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml)";;
*) x $f;; esac; done
rm -f c/module-info.class; [ ! -d ../src/main/res ] || S="-S ../src/main/res$S"
# aapt 10 knows neither <id> tags nor API-31 android:lStar
sed -i 's|<id name=|<item type="id" name=|;/android:lStar/d' a/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk $S --extra-packages ${P#:} -J g -F r.apk
javac -nowarn -d c $(find g -name R.java ! -path g/com/study/kaoyanbuddy/R.java)
mkdir -p c/com/android/tools; printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.study.kaoyanbuddy\n' $PWD/../src/main/AndroidManifest.xml $PWD/r.apk >c/com/android/tools/test_config.properties
jar cf0M l.jar -C c .

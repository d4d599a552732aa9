/*
 * Builds an in-memory description of an installer screen from a JSON raw resource. load resets ten
 * name-keyed maps, then readAll walks the top-level object and passes each entry to a matching
 * parse method. Each parse method reads from the shared reader field, and readAll stores most
 * results under the entry's Name. Entries refer to earlier ones by name, so references resolve
 * only against what has already been read. View groups, layout parameter classes, interpolators,
 * gravity flags and rule constants are found by reflection from strings in the JSON. After
 * parsing, applyLayoutParams builds layout parameters for every layout, and load then closes the
 * reader.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer.UI;

import android.app.Activity;
import android.content.Context;
import android.util.JsonReader;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftM5HM.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Every parse method consumes tokens from the single reader field, so they work only while load is
 * running and only when the reader sits at the start of the value each one expects.
 */
class LayoutLoader
{
    /**
     * Each map is keyed by the Name read from an entry; a later entry with the same name replaces
     * the value but, as in any LinkedHashMap, keeps the key's original position in iteration
     * order.
     */
    LinkedHashMap layouts;
    LinkedHashMap animations;
    LinkedHashMap videos;
    LinkedHashMap images;
    LinkedHashMap texts;
    LinkedHashMap animationChains;
    LinkedHashMap imageSliders;
    /**
     * Holds only sliders whose name is exactly ImageSlider2, so it has at most that one key;
     * readAll puts all other sliders in imageSliders.
     */
    LinkedHashMap imageSlider2s;
    LinkedHashMap videoStreams;
    LinkedHashMap textSliders;
    /**
     * Assigned by readAll from the MainComponents entry; stays null if the JSON has no such entry.
     */
    MainComponents mainComponents;
    /**
     * Shared cursor for all parse methods; null until readAll opens the resource.
     */
    JsonReader reader;
    /**
     * Supplies resources and the package name for id lookups, and serves as the Context passed to
     * reflectively built view groups.
     */
    Activity activity;

    public LayoutLoader(Activity act) {
        reader = null;
        mainComponents = null;
        activity = act;
    }
    //apply layout params
    void applyLayoutParams() {
        // Runs after all parsing and goes through layouts in insertion order; each layout gets
        // freshly built params sized from the dimensions read under its Dimensions key.
        for(Map.Entry<String, LayoutInfo> item : (Set<Map.Entry<String, LayoutInfo>>) layouts.entrySet()) {
            LayoutInfo info = (LayoutInfo)item.getValue();
            // Layouts with a Rules key always get RelativeLayout params, whatever their Type,
            // because addRule exists only on that class.
            if(info.hasRules) {
                info.layoutParams = createMarginLayoutParams(
                        "android.widget.RelativeLayout$LayoutParams", info.dimensions);
                for (LayoutRule rule : (Vector<LayoutRule>) info.rules) {
                    // A rule whose subject was resolved is anchored to that view's id; otherwise
                    // the one-argument addRule is used, as for parent-relative verbs.
                    if (rule.hasSubject)
                        ((RelativeLayout.LayoutParams) info.layoutParams).addRule(rule.verb, rule.subjectId);
                    else
                        ((RelativeLayout.LayoutParams) info.layoutParams).addRule(rule.verb);
                }
            }
            else {
                // The params class comes from the Type string: Type FrameLayout gives
                // android.widget.FrameLayout$LayoutParams. A type without a nested LayoutParams
                // class leaves layoutParams null.
                info.layoutParams = createMarginLayoutParams("android.widget." + info.type + "$LayoutParams", info.dimensions);
            }
        }
    }

    /**
     * Needs an accessible no-argument constructor; any reflective failure is printed and yields
     * null, which parseAnimation uses as its signal to try a second package.
     */
    Interpolator createInterpolator(String className) {
        Interpolator instance = null;

        try
        {
            instance = (Interpolator)Class.forName(className).newInstance();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return instance;
    }

    ViewGroup createViewGroup(String className) {
        ViewGroup instance = null;

        try
        {
            Class<?> cl = Class.forName(className);

            // Looks up the one-argument Context constructor, even a non-public one, since
            // setAccessible is applied before it is called.
            Constructor<?> cons = cl.getDeclaredConstructor(Context.class);

            cons.setAccessible(true);

            instance = (ViewGroup) cons.newInstance(activity);
            // A generated id is assigned right away so layout rules parsed later can refer to this
            // view by its id.
            instance.setId(UIManager.generateViewId());
        }
        catch (ClassNotFoundException e)
        {
            // Each reflective failure is only printed, and the method returns null, leaving the
            // layout's viewGroup null.
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return instance;
    }

    ViewGroup.MarginLayoutParams createMarginLayoutParams(String className, ConfigData data) {
        ViewGroup.MarginLayoutParams instance = null;

        try
        {
            Class<?> cl = Class.forName(className);

            // Uses the (int, int) constructor; data.width and data.height are passed through
            // newInstance's argument list.
            Constructor<?> cons = cl.getDeclaredConstructor(new Class[] { int.class, int.class });

            cons.setAccessible(true);

            instance = (ViewGroup.MarginLayoutParams) cons.newInstance( data.width, data.height);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Null when the class or constructor is missing or the call fails; the error is only
        // printed.
        return instance;
    }

    int resolveResourceId(String resourceIdString) {
        // Splits a dotted reference and uses its last two parts as name and type: R.drawable.logo
        // has three parts, so the name is logo and the type is drawable. A string with no dot
        // gives -1, and a well-formed but unknown reference gives 0 from getIdentifier.
        String[] splitedResourceId = resourceIdString.split("\\.");
        int parts = splitedResourceId.length;
        if(parts >= 2)
            return activity.getResources().getIdentifier(splitedResourceId[parts - 1], splitedResourceId[parts - 2], activity.getPackageName());
        else
            return -1;
    }

    /**
     * The maps are recreated on every call, so a second load starts from empty collections.
     */
    void load() throws IOException{
        try  {
            layouts = new LinkedHashMap();
            animations = new LinkedHashMap();
            videos = new LinkedHashMap();
            images = new LinkedHashMap();
            texts = new LinkedHashMap();
            animationChains = new LinkedHashMap();
            imageSliders = new LinkedHashMap();
            imageSlider2s = new LinkedHashMap();
            videoStreams = new LinkedHashMap();
            textSliders = new LinkedHashMap();

            // If readAll throws an IOException, the catch below only prints it and
            // applyLayoutParams is skipped. The maps then keep whatever was read before the
            // failure, and their layouts have no params.
            readAll();

            applyLayoutParams();
        } catch(IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closes the reader opened by readAll whether or not parsing succeeded; a failure
            // while closing is the only IOException load passes on.
            reader.close();
        }
    }

    /**
     * Expects an array of one-key objects, e.g. [{"ToValue":1.0},{"ByValue":-0.5}], which sets
     * both values and both flags. Each element is read with exactly one nextName before endObject,
     * so an element with two keys or none makes the reader throw. A repeated key overwrites the
     * earlier value.
     */
    AlphaKeys parseAlphaKeys() throws IOException {
        AlphaKeys instance = new AlphaKeys();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            switch (reader.nextName()) {
                case "ToValue":
                    instance.toValue = (float)reader.nextDouble();
                    instance.hasToValue = true;
                    break;
                case "ByValue":
                    instance.byValue = (float)reader.nextDouble();
                    instance.hasByValue = true;
                    break;
                default:
                    // Unknown keys are skipped, so the element still closes cleanly.
                    reader.skipValue();
                    break;
            }
            reader.endObject();
        }
        reader.endArray();
        return instance;
    }

    AnimationChain createAnimationChain() {
        return new AnimationChain();
    }

    //Animations
    AnimationInfo parseAnimation() throws IOException {
        // Keys may come in any order; each one sets its value plus a has flag, so an absent key
        // leaves its flag false.
        AnimationInfo animationInfo = new AnimationInfo();

        reader.beginObject();
        while(reader.hasNext()) {
            switch(reader.nextName()) {
                case "Translation":
                    animationInfo.translation = parseTranslationKeys();
                    animationInfo.hasTranslation = true;
                    break;
                case "DurationTime":
                    // Duration and start time are wrapped in TimeRange with hasValue set, the same
                    // type the sliders use for TimeOnScreen.
                    TimeRange timeDuration = new TimeRange();
                    timeDuration.value = reader.nextLong();
                    timeDuration.hasValue = true;
                    animationInfo.duration = timeDuration;
                    animationInfo.hasDuration = true;
                    break;
                case "Scale":
                    animationInfo.scale = parseScaleKeys();
                    animationInfo.hasScale = true;
                    break;
                case "Interpolator":
                    String interpolatorName = reader.nextString();
                    // Tries the platform package first, then the support library:
                    // LinearInterpolator resolves to android.view.animation.LinearInterpolator. A
                    // miss in the first package still prints a stack trace before the fallback is
                    // tried.
                    animationInfo.interpolator = createInterpolator("android.view.animation." + interpolatorName);
                    if(animationInfo.interpolator == null)
                        animationInfo.interpolator = createInterpolator("android.support.v4.view.animation." + interpolatorName);

                    // If neither class loads, interpolator is null and hasInterpolator stays
                    // false.
                    if(animationInfo.interpolator != null) {
                        animationInfo.hasInterpolator = true;
                    }
                    break;
                case "Rotation":
                    animationInfo.rotation = parseRotationKeys();
                    animationInfo.hasRotation = true;
                    break;
                case "Alpha":
                    animationInfo.alpha = parseAlphaKeys();
                    animationInfo.hasAlpha = true;
                    break;
                case "StartTime":
                    TimeRange timeStart = new TimeRange();
                    timeStart.value = reader.nextLong();
                    timeStart.hasValue = true;
                    animationInfo.startTime = timeStart;
                    animationInfo.hasStartTime = true;
                    break;
                case "Name":
                    animationInfo.name = reader.nextString();
                    animationInfo.hasName = true;
                    break;
                default:
                    reader.skipValue();
                    break;
             }
        }
        reader.endObject();
        return animationInfo;
    }

    ConfigData parseDimensions() throws IOException {
        ConfigData data = new ConfigData();

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "width":
                    // Width and height arrive as strings, and converting them is left to
                    // ConfigData's setters.
                    data.setWidth(reader.nextString());
                    break;
                case "height":
                    data.setHeight(reader.nextString());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return data;
    }

    //ImageObject
    ImageFrame parseImageObject() throws IOException {
        // Layout and animation names are looked up in maps filled earlier in the file, so an
        // ImageObject must come after the LayoutObject and AnimationObjects it names.
        ImageFrame image = new ImageFrame();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "Layout":
                    String layoutName = reader.nextString();
                    if (layouts.containsKey(layoutName)) {
                        image.layout = (LayoutInfo) layouts.get(layoutName);
                        image.hasLayout = true;
                    } else {
                        // Unlike the animation keys, a missing layout also clears hasLayout
                        // explicitly.
                        image.hasLayout = false;
                    }
                    break;
                case "ResourceId":
                    // Stored exactly as resolved, so a reference that cannot be found leaves -1 or
                    // 0 here with no flag to mark it.
                    image.resourceId = resolveResourceId(reader.nextString());
                    break;
                case "InitAnimation":
                    String initAnimationName = reader.nextString();
                    // An unknown animation name leaves the field null and its has flag false,
                    // without any message.
                    image.initAnimation = (AnimationInfo) animations.get(initAnimationName);
                    if (image.initAnimation != null)
                        image.hasInitAnimation = true;
                    break;
                case "ExitAnimation":
                    String exitAnimName = reader.nextString();
                    image.exitAnimation = (AnimationInfo) animations.get(exitAnimName);
                    if (image.exitAnimation != null)
                        image.hasExitAnimation = true;
                    break;
                case "RunAnimation":
                    String runAnimName = reader.nextString();
                    image.runAnimation = (AnimationInfo) animations.get(runAnimName);
                    if (image.runAnimation != null)
                        image.hasRunAnimation = true;
                    break;
                case "Name":
                    image.name = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return image;
    }

    //ImageSliders
    ImageSequence parseImageSlider() throws IOException {
        ImageSequence imageSlider = new ImageSequence();
        // Created up front so Sync and TimeOnScreen can arrive in either order and both land in
        // the same TimeRange.
        imageSlider.timeOnScreen = new TimeRange();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "Layout":
                    String layoutName = reader.nextString();
                    if (layouts.containsKey(layoutName))
                        imageSlider.layout = (LayoutInfo) layouts.get(layoutName);
                    break;
                case "Images":
                    reader.beginArray();
                    while(reader.hasNext()) {
                        // Names not yet in images are dropped silently, so the list holds only
                        // already-parsed ImageObjects, in the order given.
                        String imageName = reader.nextString();
                        if (images.containsKey(imageName))
                            imageSlider.images.add((ImageFrame) images.get(imageName));
                    }
                    reader.endArray();
                    break;
                case "TimeOnScreen":
                    imageSlider.timeOnScreen.value = reader.nextLong();
                    imageSlider.timeOnScreen.hasValue = true;
                    break;
                case "Sync":
                    // Here only the Sync key sets sync; reading TimeOnScreen leaves it untouched,
                    // unlike in parseTextSlider.
                    imageSlider.timeOnScreen.sync = reader.nextBoolean();
                    break;
                case "Name":
                    imageSlider.name = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return imageSlider;
    }
    //Layouts
    LayoutInfo parseLayout() throws IOException {
        LayoutInfo layout = new LayoutInfo();
        // Cleared so applyLayoutParams builds plain params unless a Rules key appears.
        layout.hasRules = false;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "Dimensions":
                    layout.dimensions = parseDimensions();
                    break;
                case "Rules":
                    layout.rules = parseLayoutRules();
                    layout.hasRules = true;
                    break;
                case "Gravity":
                    // Takes flags such as CENTER_HORIZONTAL|BOTTOM, reads each name as a static
                    // int field of Gravity and ORs the values together. Names that are not fields
                    // are printed and add nothing, so input made only of unknown names yields 0.
                    // The result is only stored here.
                    String[] gravList = reader.nextString().split("\\|");
                    int gravity = 0;
                    for(String grav: gravList) {
                        try {
                            gravity |= Gravity.class.getField(grav).getInt(null);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    layout.gravity = gravity;
                    break;
                case "Type":
                    layout.type = reader.nextString();
                    // Builds the view group as soon as Type is read, so it already has an id when
                    // a later layout's rule names this one as its subject.
                    layout.viewGroup = createViewGroup("android.widget." + layout.type);
                    break;
                case "Name":
                    layout.name = reader.nextString();
                    layout.hasName = true;
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return layout;
    }

    MusicInfo parseMusic() throws IOException {
        MusicInfo musicInfo = new MusicInfo();
        reader.beginObject();
        while(reader.hasNext()) {
            switch (reader.nextName()) {
                case "ResourceIds":
                    reader.beginArray();
                    while(reader.hasNext()) {
                        // Each string is resolved as in resolveResourceId, so unresolvable entries
                        // still add -1 or 0 to the list.
                        musicInfo.resourceIds.add(resolveResourceId(reader.nextString()));
                    }
                    reader.endArray();
                    break;
                case "Name":
                    musicInfo.name = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return musicInfo;
    }

    /**
     * Uses the same one-key-per-element format as parseAlphaKeys, but stores values through
     * setters instead of public fields.
     */
    PositionKeys parsePositionKeys() throws IOException {
        PositionKeys instance = new PositionKeys();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            switch (reader.nextName()) {
                case "x":
                    instance.setX((float)reader.nextDouble());
                    break;
                case "y":
                    instance.setY((float)reader.nextDouble());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
            reader.endObject();
        }
        reader.endArray();
        return instance;
    }

    /**
     * Absolute values and relative By values for each axis each have their own has flag, so any
     * mix of them can be given.
     */
    RotationKeys parseRotationKeys() throws IOException {
        RotationKeys instance = new RotationKeys();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            switch (reader.nextName()) {
                case "x":
                    instance.x = (float)reader.nextDouble();
                    instance.hasX = true;
                    break;
                case "y":
                    instance.y = (float)reader.nextDouble();
                    instance.hasY = true;
                    break;
                case "z":
                    instance.z = (float)reader.nextDouble();
                    instance.hasZ = true;
                    break;
                case "xBy":
                    instance.xBy = (float)reader.nextDouble();
                    instance.hasXBy = true;
                    break;
                case "yBy":
                    instance.yBy = (float)reader.nextDouble();
                    instance.hasYBy = true;
                    break;
                case "zBy":
                    instance.zBy = (float)reader.nextDouble();
                    instance.hasZBy = true;
                    break;
                default:
                    reader.skipValue();
                    break;
            }
            reader.endObject();
        }
        reader.endArray();
        return instance;
    }

    LayoutRule parseLayoutRule() throws IOException {
        LayoutRule rule = new LayoutRule();
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.nextName()) {
                case "verb":
                    String verb = reader.nextString();
                    int verbId = 0;
                    try {
                        // The verb is a RelativeLayout constant name such as ALIGN_PARENT_BOTTOM,
                        // read by reflection; an unknown name prints the error and leaves verbId
                        // at 0.
                        verbId = RelativeLayout.class.getField(verb).getInt(null);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    rule.verb = verbId;
                    break;
                case "subject":
                    String subjectId = reader.nextString();
                    // The subject is a layout Name that must already be parsed and must have had a
                    // Type, since its view group id is read here. An unknown name leaves
                    // hasSubject false.
                    if(layouts.containsKey(subjectId)) {
                        rule.subjectId = ((LayoutInfo)layouts.get(subjectId)).viewGroup.getId();
                        rule.hasSubject = true;
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return rule;
    }

    Vector parseLayoutRules() throws IOException {
        Vector rules = new Vector();
        reader.beginArray();
        while (reader.hasNext()) {
            // Each array element is one rule object; the order is kept, and applyLayoutParams
            // later calls addRule in that order.
            rules.add(parseLayoutRule());
        }
        reader.endArray();
        return rules;
    }

    /**
     * Uses the same single-key element format; x, y and their By forms are stored through setters.
     */
    ScaleKeys parseScaleKeys() throws IOException {
        ScaleKeys instance = new ScaleKeys();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            switch (reader.nextName()) {
                case "x":
                    instance.setX((float)reader.nextDouble());
                    break;
                case "y":
                    instance.setY((float)reader.nextDouble());
                    break;
                case "xBy":
                    instance.setXBy((float)reader.nextDouble());
                    break;
                case "yBy":
                    instance.setYBy((float)reader.nextDouble());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
            reader.endObject();
        }
        reader.endArray();
        return instance;
    }

    //TextObjects
    TextObject parseTextObject() throws IOException {
        // Mirrors parseImageObject without a layout; animation names resolve only if those
        // animations appear earlier in the file.
        TextObject textObject = new TextObject();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "ResourceId":
                    textObject.resourceId = resolveResourceId(reader.nextString());
                    break;
                case "RunAnimation":
                    String runTextAnimName = reader.nextString();
                    textObject.runAnimation = (AnimationInfo) animations.get(runTextAnimName);
                    if(textObject.runAnimation != null)
                        textObject.hasRunAnimation = true;
                    break;
                case "ExitAnimation":
                    String exitTextAnimName = reader.nextString();
                    textObject.exitAnimation = (AnimationInfo) animations.get(exitTextAnimName);
                    if(textObject.exitAnimation != null)
                        textObject.hasExitAnimation = true;
                    break;
                case "InitAnimation":
                    String initTextAnimName = reader.nextString();
                    textObject.initAnimation = (AnimationInfo) animations.get(initTextAnimName);
                    if(textObject.initAnimation != null)
                        textObject.hasInitAnimation = true;
                    break;
                case "Name":
                    textObject.name = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return textObject;
    }

    //TextSliders
    UiNode parseTextSlider() throws IOException {
        UiNode textSlider = new UiNode();
        // Created up front so Sync and TimeOnScreen share one TimeRange whatever order they arrive
        // in.
        textSlider.timeOnScreen = new TimeRange();
        reader.beginObject();
        while(reader.hasNext()) {
            switch (reader.nextName()) {
                case "Layout":
                    String layoutName = reader.nextString();
                    if(layouts.containsKey(layoutName))
                        textSlider.layout = (LayoutInfo)layouts.get(layoutName);
                    break;
                case "Position":
                    // Position keys are parsed inline and stored without a has flag.
                    textSlider.position = parsePositionKeys();
                    break;
                case "Texts":
                    reader.beginArray();
                    while(reader.hasNext()) {
                        String textObjectName = reader.nextString();
                        // Only TextObjects parsed earlier are added; other names are dropped
                        // silently.
                        if(texts.containsKey(textObjectName))
                            textSlider.texts.add((TextObject)texts.get(textObjectName));
                    }
                    reader.endArray();
                    break;
                case "TimeOnScreen":
                    textSlider.timeOnScreen.value = reader.nextLong();
                    textSlider.timeOnScreen.hasValue = true;
                    // Reading TimeOnScreen also turns sync on, so key order matters:
                    // {"Sync":false,"TimeOnScreen":3000} ends with sync true, while the reverse
                    // order ends with sync false.
                    textSlider.timeOnScreen.sync = true;
                    break;
                case "Sync":
                    textSlider.timeOnScreen.sync = reader.nextBoolean();
                    break;
                case "Name":
                    textSlider.name = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return textSlider;
    }

    TranslationKeys parseTranslationKeys() throws IOException {
        TranslationKeys instance = new TranslationKeys();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            switch (reader.nextName()) {
                case "x":
                    instance.x = (float)reader.nextDouble();
                    instance.hasX = true;
                    break;
                case "y":
                    instance.y = (float)reader.nextDouble();
                    instance.hasY = true;
                    break;
                case "z":
                    instance.z = (float)reader.nextDouble();
                    instance.hasZ = true;
                    break;
                default:
                    reader.skipValue();
                    break;
            }
            reader.endObject();
        }
        reader.endArray();
        return instance;
    }

    MainComponents parseMainComponents() throws IOException {
        // This local variable shadows the field; readAll assigns the returned value to the field,
        // so a second MainComponents entry replaces the first.
        MainComponents mainComponents = new MainComponents();
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.nextName()) {
                //sliders
                case "Loading":
                    String loadingImageName = reader.nextString();
                    // Only the literal name ImageSlider2 is looked up in imageSlider2s, which
                    // matches how readAll routes that name; every other name is looked up in
                    // imageSliders. An unknown name leaves hasLoading false.
                    if(loadingImageName.equals("ImageSlider2")) {
                        if(imageSlider2s.containsKey(loadingImageName)) {
                            mainComponents.loading = (ImageSequence)imageSlider2s.get(loadingImageName);
                            mainComponents.hasLoading = true;
                        }
                    } else if(imageSliders.containsKey(loadingImageName)){
                        mainComponents.loading = (ImageSequence)imageSliders.get(loadingImageName);
                        mainComponents.hasLoading = true;
                    }
                    break;
                //backgrounds
                case "Background":
                    String bkgImageName = reader.nextString();
                    // Image sliders are checked before video streams, so a name used by both gives
                    // an image background and no video.
                    if(imageSliders.containsKey(bkgImageName)) {
                        mainComponents.background = (ImageSequence)imageSliders.get(bkgImageName);
                        mainComponents.hasBackground = true;
                    } else if(videoStreams.containsKey(bkgImageName)) {
                        mainComponents.backgroundVideo = (VideoStream)videoStreams.get(bkgImageName);
                        mainComponents.hasBackgroundVideo = true;
                    }
                    break;
                case "Background2":
                    String bkg2ImageName = reader.nextString();
                    // Since imageSlider2s only ever holds the key ImageSlider2, only that name can
                    // set background2.
                    if(imageSlider2s.containsKey(bkg2ImageName)) {
                        mainComponents.background2 = (ImageSequence)imageSlider2s.get(bkg2ImageName);
                        mainComponents.hasBackground2 = true;
                    }
                    break;
                //hints
                case "Hints":
                    String hintsName = reader.nextString();
                    if(textSliders.containsKey(hintsName)) {
                        mainComponents.hints = (UiNode)textSliders.get(hintsName);
                        mainComponents.hasHints = true;
                    }
                    break;
                //music
                case "Music":
                    // Music is defined inline rather than referenced by name, so it needs no
                    // earlier entry.
                    mainComponents.music = parseMusic();
                    mainComponents.hasMusic = true;
                    break;
                case "MinimizeButton":
                    // Its value is skipped whatever it holds, just like an unknown key.
                    reader.skipValue();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return mainComponents;
    }

    void readAll() throws IOException {
        // Reads raw resource c as UTF-8. The top level is one object whose keys repeat once per
        // entry, and JsonReader reads them in sequence. Names resolve only against earlier
        // entries, so references work only when layouts and animations come first, then objects,
        // then sliders and streams, then MainComponents.
        reader = new JsonReader(new InputStreamReader(activity.getResources().openRawResource(R.raw.c), "UTF-8"));
        // Lenient mode lets JsonReader accept input that strict parsing rejects, such as comments
        // or unquoted names.
        if(UIManager.lenientJson)
            reader.setLenient(true);

        reader.beginObject();
        while(reader.hasNext()) {
            switch(reader.nextName()) {
                case "AnimationObject":
                    AnimationInfo animObj = parseAnimation();
                    animations.put(animObj.name, animObj);
                    break;
                case "ImageObject":
                    ImageFrame imageObj = parseImageObject();
                    images.put(imageObj.name, imageObj);
                    break;
                case "ImageSlider":
                    ImageSequence imageSliderInfo = parseImageSlider();
                    // A slider named exactly ImageSlider2 goes into its own map, which
                    // parseMainComponents consults for Loading and Background2.
                    if(imageSliderInfo.name.equals("ImageSlider2"))
                        imageSlider2s.put(imageSliderInfo.name, imageSliderInfo);
                    else
                        imageSliders.put(imageSliderInfo.name, imageSliderInfo);
                    break;
                case "LayoutObject":
                    LayoutInfo layoutInfo = parseLayout();
                    layouts.put(layoutInfo.name, layoutInfo);
                    break;
                case "MainComponents":
                    mainComponents = parseMainComponents();
                    break;
                case "AnimationChain":
                    // The chain's content is skipped, and an empty AnimationChain is stored under
                    // the fixed key debug, so repeated entries leave only one map entry.
                    reader.skipValue();
                    AnimationChain animationChain = createAnimationChain();
                    animationChains.put("debug", animationChain);
                    break;
                case "VideoObject":
                    UiItem videoInfo = parseVideoObject();
                    videos.put(videoInfo.name, videoInfo);
                    break;
                case "VideoStream":
                    VideoStream videoStreamInfo = parseVideoStream();
                    videoStreams.put(videoStreamInfo.name, videoStreamInfo);
                    break;
                case "TextObject":
                    TextObject textObjInfo = parseTextObject();
                    texts.put(textObjInfo.name, textObjInfo);
                    break;
                case "TextSlider":
                    UiNode textSliderInfo = parseTextSlider();
                    textSliders.put(textSliderInfo.name, textSliderInfo);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }

    //video and streams
    UiItem parseVideoObject() throws IOException {
        // Video objects carry only a layout, a resource and a run animation, and they resolve
        // names against earlier entries the same way image objects do.
        UiItem videoObj = new UiItem();
        reader.beginObject();
        while(reader.hasNext()) {
            switch (reader.nextName()) {
                case "Layout":
                    String layoutName = reader.nextString();
                    if(layouts.containsKey(layoutName))
                        videoObj.layout = (LayoutInfo)layouts.get(layoutName);
                    break;
                case "ResourceId":
                    videoObj.resourceId = resolveResourceId(reader.nextString());
                    break;
                case "RunAnimation":
                    String runAnimName = reader.nextString();
                    videoObj.runAnimation = (AnimationInfo) animations.get(runAnimName);
                    if(videoObj.runAnimation != null)
                        videoObj.hasRunAnimation = true;
                    break;
                case "Name":
                    videoObj.name = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return videoObj;
    }

    VideoStream parseVideoStream() throws IOException {
        VideoStream videoStream = new VideoStream();
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.nextName()) {
                case "Videos":
                    reader.beginArray();
                    while(reader.hasNext()) {
                        String videoName = reader.nextString();
                        // Only VideoObjects already parsed are collected, in the listed order;
                        // unknown names are dropped.
                        if(videos.containsKey(videoName))
                            videoStream.videos.add((UiItem)videos.get(videoName));
                    }
                    reader.endArray();
                    break;
                case "Name":
                    videoStream.name = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return videoStream;
    }
}

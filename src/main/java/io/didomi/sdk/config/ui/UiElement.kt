/*
 * Models a tree of configurable UI elements read from JSON. Each element has an id, a type string
 * and an options object, and the v1.JsonName annotations map each field to a JSON key. Because the
 * hierarchy is sealed, a `when` over UiElement can be exhaustive. ButtonElement groups the button
 * kinds behind ButtonOptions, so button code can read the shared fields through buttonOptions
 * without knowing the concrete subclass. Every property has a default, so each data class can be
 * built with no arguments, giving an empty id, null content and empty style maps. The top-level
 * Default keeps its options as raw com.google.gson.j data and reports an always-empty style
 * instead.
 */
package io.didomi.sdk.config.ui

import io.didomi.sdk.config.ui.StyleValue

/**
 * Common base model for all UI elements.
 */
internal sealed class UiElement {
    /**
     * Every subclass defaults the id to an empty string, and nothing here checks that it is
     * non-empty or unique, so a lookup by id must allow for blanks and duplicates.
     */
    abstract val id: String
    /**
     * Each concrete subclass defaults the type to its own fixed tag; for example, Heading() has
     * type "heading". Both Default classes default it to "". The type is an ordinary constructor
     * value, so Heading(type = "text") is accepted and the tag no longer matches the class;
     * checking the class is the reliable way to branch.
     */
    abstract val type: String
    /**
     * Each subclass narrows this property with a covariant override to its own Options type. Code
     * holding a Heading gets Heading.Options, with level and content, but code holding a plain
     * UiElement sees only style.
     */
    abstract val options: StyledOptions

    /**
     * Common interface for options that expose style values.
     */
    interface StyledOptions {
        /**
         * The map is keyed by style property name, and every Options class defaults it to
         * emptyMap(). Kotlin's typing therefore lets callers iterate it without a null check, and
         * an element with no styling simply yields no entries.
         */
        val style: Map<String, StyleValue>
    }

    /**
     * Models a button element with shared button options.
     */
    sealed class ButtonElement : UiElement() {
        /**
         * Common button options structure.
         */
        interface ButtonOptions : StyledOptions {
            /**
             * Content is nullable and defaults to null, while the style maps default to empty.
             * Callers must therefore treat "no content" (null) separately from an empty map.
             */
            val content: Map<String, String>?
            val state: Boolean
            /**
             * Like iconSrc and iconPosition, the description defaults to null, and state defaults
             * to false. Fields that only some buttons have (variant, targetUrl, targetLayer) are
             * not part of this interface, so reaching them requires casting to the concrete
             * Options class.
             */
            val description: String?
            val iconSrc: String?
            val iconPosition: String?
            val styleSelected: Map<String, StyleValue>
        }

        /**
         * The accept-all-button.
         */
        data class AcceptAll(
            @v1.JsonName("id")
            override val id: String = "",
            @v1.JsonName("type")
            override val type: String = "accept-all-button",
            @v1.JsonName("options")
            override val options: Options = Options()
        ) : ButtonElement() {
            /**
             * @inheritdoc
             */
            override val buttonOptions: ButtonOptions
                get() = options

            /**
             * Options for accept-all button.
             */
            data class Options(
                @v1.JsonName("content")
                override val content: Map<String, String>? = null,
                @v1.JsonName("state")
                override val state: Boolean = false,
                @v1.JsonName("description")
                override val description: String? = null,
                @v1.JsonName("iconSrc")
                override val iconSrc: String? = null,
                @v1.JsonName("iconPosition")
                override val iconPosition: String? = null,
                @v1.JsonName("style")
                override val style: Map<String, StyleValue> = emptyMap(),
                @v1.JsonName("styleSelected")
                override val styleSelected: Map<String, StyleValue> = emptyMap()
            ) : ButtonOptions

            /**
             * The empty companion object gives AcceptAll a named object (AcceptAll.Companion) that
             * extension functions can be declared on. Like the Default button, AcceptAll.Options
             * has no variant field, unlike the CustomAction, Redirect, RejectAll, Save and
             * SwitchLayer options.
             */
            companion object
        }

        /**
         * The custom-action-button.
         */
        data class CustomAction(
            @v1.JsonName("id")
            override val id: String = "",
            @v1.JsonName("type")
            override val type: String = "custom-action-button",
            @v1.JsonName("options")
            override val options: Options = Options()
        ) : ButtonElement() {
            /**
             * @inheritdoc
             */
            override val buttonOptions: ButtonOptions
                get() = options

            /**
             * Options for custom-action button.
             */
            data class Options(
                @v1.JsonName("content")
                override val content: Map<String, String>? = null,
                @v1.JsonName("variant")
                val variant: String? = null,
                @v1.JsonName("state")
                override val state: Boolean = false,
                @v1.JsonName("description")
                override val description: String? = null,
                @v1.JsonName("iconSrc")
                override val iconSrc: String? = null,
                @v1.JsonName("iconPosition")
                override val iconPosition: String? = null,
                @v1.JsonName("style")
                override val style: Map<String, StyleValue> = emptyMap(),
                @v1.JsonName("styleSelected")
                override val styleSelected: Map<String, StyleValue> = emptyMap()
            ) : ButtonOptions

            /**
             * buttonOptions returns this same options instance, so the typed view (with variant)
             * and the shared ButtonOptions view always agree. A changed copy must be made with
             * copy(options = ...) on the element, because both views read that one property.
             */
            companion object
        }

        /**
         * The default button.
         */
        data class Default(
            @v1.JsonName("id")
            override val id: String = "",
            @v1.JsonName("type")
            override val type: String = "",
            @v1.JsonName("options")
            override val options: Options = Options()
        ) : ButtonElement() {
            /**
             * @inheritdoc
             */
            override val buttonOptions: ButtonOptions
                get() = options

            /**
             * Options for default button.
             */
            data class Options(
                @v1.JsonName("content")
                override val content: Map<String, String>? = null,
                @v1.JsonName("state")
                override val state: Boolean = false,
                @v1.JsonName("description")
                override val description: String? = null,
                @v1.JsonName("iconSrc")
                override val iconSrc: String? = null,
                @v1.JsonName("iconPosition")
                override val iconPosition: String? = null,
                @v1.JsonName("style")
                override val style: Map<String, StyleValue> = emptyMap(),
                @v1.JsonName("styleSelected")
                override val styleSelected: Map<String, StyleValue> = emptyMap()
            ) : ButtonOptions
        }

        /**
         * The redirect-button.
         */
        data class Redirect(
            @v1.JsonName("id")
            override val id: String = "",
            @v1.JsonName("type")
            override val type: String = "redirect-button",
            @v1.JsonName("options")
            override val options: Options = Options()
        ) : ButtonElement() {
            /**
             * @inheritdoc
             */
            override val buttonOptions: ButtonOptions
                get() = options

            /**
             * Options for redirect button.
             */
            data class Options(
                @v1.JsonName("content")
                override val content: Map<String, String>? = null,
                @v1.JsonName("targetUrl")
                val targetUrl: String? = null,
                @v1.JsonName("variant")
                val variant: String? = null,
                @v1.JsonName("state")
                override val state: Boolean = false,
                @v1.JsonName("description")
                override val description: String? = null,
                @v1.JsonName("iconSrc")
                override val iconSrc: String? = null,
                @v1.JsonName("iconPosition")
                override val iconPosition: String? = null,
                @v1.JsonName("style")
                override val style: Map<String, StyleValue> = emptyMap(),
                @v1.JsonName("styleSelected")
                override val styleSelected: Map<String, StyleValue> = emptyMap()
            ) : ButtonOptions

            /**
             * targetUrl is nullable and defaults to null, so a Redirect built with no arguments
             * has no destination, and any code acting on it must handle the null.
             */
            companion object
        }

        /**
         * The reject-all-button.
         */
        data class RejectAll(
            @v1.JsonName("id")
            override val id: String = "",
            @v1.JsonName("type")
            override val type: String = "reject-all-button",
            @v1.JsonName("options")
            override val options: Options = Options()
        ) : ButtonElement() {
            /**
             * @inheritdoc
             */
            override val buttonOptions: ButtonOptions
                get() = options

            /**
             * Options for reject-all button.
             */
            data class Options(
                @v1.JsonName("content")
                override val content: Map<String, String>? = null,
                @v1.JsonName("variant")
                val variant: String? = null,
                @v1.JsonName("state")
                override val state: Boolean = false,
                @v1.JsonName("description")
                override val description: String? = null,
                @v1.JsonName("iconSrc")
                override val iconSrc: String? = null,
                @v1.JsonName("iconPosition")
                override val iconPosition: String? = null,
                @v1.JsonName("style")
                override val style: Map<String, StyleValue> = emptyMap(),
                @v1.JsonName("styleSelected")
                override val styleSelected: Map<String, StyleValue> = emptyMap()
            ) : ButtonOptions

            /**
             * RejectAll.Options has the same field set as Save.Options and CustomAction.Options.
             * Data-class equality still compares the class, so a RejectAll.Options and a
             * Save.Options holding identical values are not equal and do not match each other in a
             * `when` type check.
             */
            companion object
        }

        /**
         * The save-button.
         */
        data class Save(
            @v1.JsonName("id")
            override val id: String = "",
            @v1.JsonName("type")
            override val type: String = "save-button",
            @v1.JsonName("options")
            override val options: Options = Options()
        ) : ButtonElement() {
            /**
             * @inheritdoc
             */
            override val buttonOptions: ButtonOptions
                get() = options

            /**
             * Options for save button.
             */
            data class Options(
                @v1.JsonName("content")
                override val content: Map<String, String>? = null,
                @v1.JsonName("variant")
                val variant: String? = null,
                @v1.JsonName("state")
                override val state: Boolean = false,
                @v1.JsonName("description")
                override val description: String? = null,
                @v1.JsonName("iconSrc")
                override val iconSrc: String? = null,
                @v1.JsonName("iconPosition")
                override val iconPosition: String? = null,
                @v1.JsonName("style")
                override val style: Map<String, StyleValue> = emptyMap(),
                @v1.JsonName("styleSelected")
                override val styleSelected: Map<String, StyleValue> = emptyMap()
            ) : ButtonOptions

            /**
             * Save carries the same defaults as the other buttons: type "save-button", state
             * false, no content and empty style and styleSelected maps.
             */
            companion object
        }

        /**
         * The switch-layer-button.
         */
        data class SwitchLayer(
            @v1.JsonName("id")
            override val id: String = "",
            @v1.JsonName("type")
            override val type: String = "switch-layer-button",
            @v1.JsonName("options")
            override val options: Options = Options()
        ) : ButtonElement() {
            /**
             * @inheritdoc
             */
            override val buttonOptions: ButtonOptions
                get() = options

            /**
             * Options for switch layer button.
             */
            data class Options(
                @v1.JsonName("content")
                override val content: Map<String, String>? = null,
                @v1.JsonName("iconPosition")
                override val iconPosition: String? = null,
                @v1.JsonName("iconSrc")
                override val iconSrc: String? = null,
                @v1.JsonName("state")
                override val state: Boolean = false,
                @v1.JsonName("description")
                override val description: String? = null,
                @v1.JsonName("style")
                override val style: Map<String, StyleValue> = emptyMap(),
                @v1.JsonName("styleSelected")
                override val styleSelected: Map<String, StyleValue> = emptyMap(),
                @v1.JsonName("targetLayer")
                val targetLayer: String? = null,
                @v1.JsonName("variant")
                val variant: String? = null
            ) : ButtonOptions

            /**
             * Every subclass implements this as a getter that returns options, so it holds no
             * state of its own. Because it is declared in the class body rather than the
             * constructor, the generated equals, hashCode, copy and toString ignore it.
             */
            companion object
        }

        /**
         * The options seen as the shared button options.
         */
        abstract val buttonOptions: ButtonOptions
    }

    /**
     * The column.
     */
    data class Column(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "column",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for column element.
         */
        data class Options(
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * Column.Options, like the Row, Container and UserInfo options, carries only style.
         * Column() and Row() still differ under equals, because both their classes and their
         * default type tags ("column" versus "row") differ.
         */
        companion object
    }

    /**
     * The container.
     */
    data class Container(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "container",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for container element.
         */
        data class Options(
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * The only configurable part of a Container is its style map; its default type tag is
         * "container".
         */
        companion object
    }

    /**
     * Element whose options are kept as raw JSON.
     */
    data class Default(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "",
        @v1.JsonName("options")
        val rawOptions: com.google.gson.j? = null
    ) : UiElement() {
        /**
         * @inheritdoc
         */
        @kotlin.jvm.Transient
        override val options: StyledOptions = object : StyledOptions {
            // The options property sits in the class body, so it is left out of equals, hashCode,
            // toString and copy. Each Default instance builds its own anonymous object, whose
            // style is always empty. @kotlin.jvm.Transient marks the backing field transient, so
            // serializers that skip transient fields, such as Gson with its default settings,
            // neither write nor fill it. The JSON "options" value is bound to rawOptions instead.
            override val style: Map<String, StyleValue> = emptyMap()
        }
    }

    /**
     * The fullscreen-layer.
     */
    data class FullscreenLayer(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "fullscreen-layer",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for fullscreen-layer element.
         */
        data class Options(
            @v1.JsonName("layerName")
            val layerName: String? = null,
            @v1.JsonName("layerRole")
            val layerRole: String? = null,
            @v1.JsonName("showClose")
            val showClose: Boolean = false,
            @v1.JsonName("dismissOnBack")
            val dismissOnBack: Boolean = true,
            @v1.JsonName("closeIconSrc")
            val closeIconSrc: String? = null,
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * FullscreenLayer.Options() gives a layer with showClose false but dismissOnBack true, so
         * it hides the close control yet can still be dismissed by going back. It shares
         * layerName, layerRole, showClose, dismissOnBack and closeIconSrc with PopinLayer.Options.
         */
        companion object
    }

    /**
     * The heading.
     */
    data class Heading(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "heading",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for heading element.
         */
        data class Options(
            @v1.JsonName("level")
            val level: Int = 1,
            @v1.JsonName("content")
            val content: Map<String, String>? = null,
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * The heading level defaults to 1, and no range check is made, so 0 or a negative number
         * is stored exactly as given. Content is a nullable map of strings, like the button
         * content.
         */
        companion object
    }

    /**
     * The popin-layer.
     */
    data class PopinLayer(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "popin-layer",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for popin-layer element.
         */
        data class Options(
            @v1.JsonName("layerName")
            val layerName: String? = null,
            @v1.JsonName("layerRole")
            val layerRole: String? = null,
            @v1.JsonName("showClose")
            val showClose: Boolean = false,
            @v1.JsonName("dismissOnBack")
            val dismissOnBack: Boolean = true,
            @v1.JsonName("showBackdrop")
            val showBackdrop: Boolean = false,
            @v1.JsonName("overlayWidth")
            val overlayWidth: Int? = null,
            @v1.JsonName("overlayHeight")
            val overlayHeight: Int? = null,
            @v1.JsonName("closeIconSrc")
            val closeIconSrc: String? = null,
            @v1.JsonName("styleBackdrop")
            val styleBackdrop: Map<String, StyleValue> = emptyMap(),
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * overlayWidth and overlayHeight are nullable and default to null, so an unset size (null)
         * stays distinct from an explicit 0. styleBackdrop is a separate map from style, so the
         * backdrop and the popin itself are styled independently; showBackdrop defaults to false.
         */
        companion object
    }

    /**
     * The purpose-list.
     */
    data class PurposeList(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "purpose-list",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for purpose list element.
         */
        data class Options(
            @v1.JsonName("vendorsVariant")
            val vendorsVariant: String? = null,
            @v1.JsonName("expandableVariant")
            val expandableVariant: String? = null,
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * vendorsVariant and expandableVariant are free strings that default to null. The model
         * does not restrict them to a fixed set of values, so any check on them happens wherever
         * they are read.
         */
        companion object
    }

    /**
     * The row.
     */
    data class Row(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "row",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for row element.
         */
        data class Options(
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * Row.Options holds only the style map, defaulting to empty; its default type tag is
         * "row".
         */
        companion object
    }

    /**
     * The tab-panel.
     */
    data class TabPanel(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "tab-panel",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for tab-panel element.
         */
        data class Options(
            @v1.JsonName("label")
            val label: Map<String, String>? = null,
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * The tab-panel label is a nullable map of strings, defaulting to null, so a panel built
         * with no arguments has no label text, and callers must handle the null.
         */
        companion object
    }

    /**
     * The tabs.
     */
    data class Tabs(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "tabs",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for tabs element.
         */
        data class Options(
            @v1.JsonName("orientation")
            val orientation: String = "horizontal",
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * Orientation defaults to "horizontal" but is a plain String, so any other value supplied
         * is kept as-is without validation.
         */
        companion object
    }

    /**
     * The text.
     */
    data class Text(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "text",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for text element.
         */
        data class Options(
            @v1.JsonName("content")
            val content: Map<String, com.google.gson.g_2>? = null,
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * Unlike the Heading and button content, whose values are plain strings, the content
         * values here are of type com.google.gson.g_2. Code that reads Text content must therefore
         * handle that type rather than String. The map itself is nullable and defaults to null.
         */
        companion object
    }

    /**
     * The user-info.
     */
    data class UserInfo(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "user-info",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for user info element.
         */
        data class Options(
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * The only configurable part of UserInfo.Options is its style map, which defaults to
         * empty; the default type tag is "user-info".
         */
        companion object
    }

    /**
     * The vendor-list.
     */
    data class VendorList(
        @v1.JsonName("id")
        override val id: String = "",
        @v1.JsonName("type")
        override val type: String = "vendor-list",
        @v1.JsonName("options")
        override val options: Options = Options()
    ) : UiElement() {
        /**
         * Options for vendor list element.
         */
        data class Options(
            @v1.JsonName("header")
            val header: Map<String, String>? = null,
            @v1.JsonName("showSearchBar")
            val showSearchBar: Boolean = false,
            @v1.JsonName("showConsentToggle")
            val showConsentToggle: Boolean = false,
            @v1.JsonName("style")
            override val style: Map<String, StyleValue> = emptyMap()
        ) : StyledOptions

        /**
         * Both showSearchBar and showConsentToggle default to false, so VendorList() shows neither
         * control. The header is a nullable map that defaults to null, like the other
         * localized-looking string maps in this hierarchy.
         */
        companion object
    }
}

/*
 * Models branding settings (logos, locales and a light/dark pair of themes) as nullable value
 * types that Moshi builds from JSON, and lets every nested type travel through an Android Parcel.
 * Each Theme nests a colour palette, typography, per-component styles and a font-size map. Parcel
 * support is written by hand: each writeToParcel emits fields in declaration order, and the
 * matching Parcel constructor reads them back in that same order, so the two must change together.
 * Nullable nested objects, Ints and maps get an Int flag first (0 for null, 1 for present), while
 * nullable Strings rely on Parcel's own null handling. Nested objects are written by calling
 * writeToParcel directly and read through the child's CREATOR, so no class names are stored and
 * each type is fixed only by its position.
 */
package com.banking.core.models.response

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class MUIBrandingResponseModel(
    val id: String?,
    val name: String?,
    val institutionId: String?,
    val logos: Logos?,
    val locales: Array<String>?,
    val themes: ColorSchemes?
) {

    /**
     * Three nullable logo strings. Their Parcel form is just the three strings in the order
     * header, small, large. No presence flag is needed because Parcel.writeString records null and
     * readString returns it.
     */
    @Keep
    data class Logos(
        val header: String?,
        val small: String?,
        val large: String?
    ) : Parcelable {
        /**
         * Reads in the same order writeToParcel writes. Swapping two reads would not fail; it
         * would silently exchange values, for example small and large.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        /**
         * A Parcel keeps no field names, so position alone identifies each value on the read side.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(header)
            parcel.writeString(small)
            parcel.writeString(large)
        }

        /**
         * 0 means no special content such as file descriptors; nothing here writes one.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion object CREATOR makes Kotlin emit a static field with that name,
         * which is what Android's Parcelable contract requires on every implementing class.
         */
        companion object CREATOR : Parcelable.Creator<Logos> {
            /**
             * Delegates to the Parcel constructor, which consumes exactly three strings from the
             * current position.
             */
            override fun createFromParcel(parcel: Parcel): Logos {
                return Logos(parcel)
            }

            /**
             * Only allocates slots, each starting as null, for callers that restore an array of
             * Logos.
             */
            override fun newArray(size: Int): Array<Logos?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Pairs a light and a dark Theme, either of which may be absent independently. Each side is
     * stored as an Int flag followed, only when the flag is 1, by the Theme's own fields.
     */
    @Keep
    data class ColorSchemes(
        val light: Theme?,
        val dark: Theme?
    ): Parcelable{
        /**
         * Kotlin evaluates constructor arguments left to right, so light's flag and Theme are
         * fully consumed before dark's flag is read, matching writeToParcel. Example: a stream of
         * 0, 1, <Theme fields> gives light = null and dark built from those fields.
         */
        constructor(parcel: Parcel) : this(
            if(parcel.readInt() == 0) null else Theme.CREATOR.createFromParcel(parcel),
            if(parcel.readInt() == 0) null else Theme.CREATOR.createFromParcel(parcel)
        ) {
        }

        /**
         * The flag has to come before the nested object because the reader cannot otherwise tell
         * an absent Theme from the first field of a present one. With light null and dark set, the
         * stream is 0, then 1, then dark's Theme fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if(light == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                // Passing the same parcel makes the Theme's fields land inline, directly after the
                // flag.
                light.writeToParcel(parcel, flags)
            }
            // The dark side is written only after light is complete, giving the order the
            // constructor expects.
            if(dark == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                dark.writeToParcel(parcel, flags)
            }
        }

        /**
         * No file descriptors are written by this type or anything it nests, so 0 is reported.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Static CREATOR for ColorSchemes. Restoring one walks down through Theme.CREATOR and the
         * nested creators beneath it.
         */
        companion object CREATOR : Parcelable.Creator<ColorSchemes> {
            override fun createFromParcel(parcel: Parcel): ColorSchemes {
                return ColorSchemes(parcel)
            }

            /**
             * Allocates an all-null array of the requested size.
             */
            override fun newArray(size: Int): Array<ColorSchemes?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Bundles a palette, typography, component styles and a font-size map whose values may
         * each be null. Parcel layout: flag plus Palette, flag plus MobileTypography, flag plus
         * Components, then a flag, an entry count and the entries of fontSizes.
         */
        @Keep
        data class Theme(
            val colors: Palette?,
            val fonts: MobileTypography?,
            val components: Components?,
            val fontSizes: Map<String, Int?>?
        ): Parcelable {
            /**
             * The three nested objects are read first and the map last, mirroring writeToParcel.
             * Reading the map earlier would take Palette's flag as the map flag and the next Int
             * as the count.
             */
            constructor(parcel: Parcel) : this(
                if(parcel.readInt() == 0) null else Palette.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else MobileTypography.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else Components.CREATOR.createFromParcel(parcel),
                with(parcel){
                    // A non-zero flag means a map follows, and 0 gives null. An empty map (flag 1,
                    // count 0) and a missing map therefore stay distinct after a round trip.
                    if(readInt() != 0){
                        // A LinkedHashMap keeps entries in insertion order, so the iteration order
                        // written by writeToParcel is preserved when the map is rebuilt.
                        LinkedHashMap<String?, Int?>().also { map ->
                            for (i in 0 until readInt()) {
                                // The loop bound readInt() is evaluated once, when the range is
                                // built, and gives the entry count. Within an entry the indexed
                                // assignment evaluates the key before the value, so the order is
                                // key, then flag, then Int, matching the write side. Example:
                                // {"sm"=12, "lg"=null} is written as 1, 2, "sm", 1, 12, "lg", 0. A
                                // key repeated in the stream would keep only its last value.
                                map[readString()] = if (readInt() == 0) null else readInt()
                            }
                        } as Map<String, Int?>
                    }else null
                }
            ) { }
            /**
             * Everything runs inside with(parcel), so bare writeInt calls target the Parcel.
             * Nested objects receive `this`, which is that same Parcel.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Field order inside this block is the contract the Parcel constructor reads
                // against. A new field must go at the same position in both places.
                with(parcel){
                    if(colors == null) writeInt(0) else {
                        writeInt(1)
                        // The Palette's whole layout, including its own inner flags, is written
                        // before fonts' flag.
                        colors.writeToParcel(this, flags)
                    }
                    if(fonts == null) writeInt(0) else {
                        writeInt(1)
                        fonts.writeToParcel(this, flags)
                    }
                    if(components == null) writeInt(0) else {
                        writeInt(1)
                        components.writeToParcel(this, flags)
                    }
                    // A null map is only the single 0 flag, with no count after it.
                    if(fontSizes == null) writeInt(0) else {
                        writeInt(1)
                        // The size goes before any entry so the reader knows how many
                        // key/flag/value groups to consume.
                        writeInt(fontSizes.size)
                        // Iteration order here decides entry order in the stream, and the reader
                        // rebuilds the map in that same order.
                        fontSizes.forEach { (key, value) ->
                            writeString(key)
                            // A null value is just the 0 flag, with no Int after it. A present
                            // value costs two Ints, the flag and the number itself.
                            if(value == null) writeInt(0)
                            else{
                                writeInt(1)
                                writeInt(value)
                            }
                        }
                    }
                }
            }
            /**
             * 0, since only ints and strings are written.
             */
            override fun describeContents(): Int { return 0 }
            /**
             * ColorSchemes calls Theme.CREATOR directly to rebuild each theme. The read therefore
             * starts at the current Parcel position, with no class-name lookup.
             */
            companion object CREATOR : Parcelable.Creator<Theme> {
                /**
                 * Delegates to the Parcel constructor, which reads the nested objects and then the
                 * fontSizes map.
                 */
                override fun createFromParcel(parcel: Parcel): Theme {
                    return Theme(parcel)
                }

                /**
                 * Allocates an all-null array of Themes.
                 */
                override fun newArray(size: Int): Array<Theme?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Holds six ColorSet roles, a grey map of nullable strings and five specialised colour
             * sets. Parcel layout follows declaration order: six flag-plus-ColorSet pairs, the
             * grey map as flag, count and alternating key and value strings, then flag-plus-object
             * for text, logo, other, action and background.
             */
            @Keep
            data class Palette(
                val primary: ColorSet?,
                val info: ColorSet?,
                val warning: ColorSet?,
                val error: ColorSet?,
                val success: ColorSet?,
                val secondary: ColorSet?,
                val grey: Map<String?, String?>?,
                val text: TextColorSet?,
                val logo: LogoColorSet?,
                val other: OtherColorSet?,
                val action: ActionColorSet?,
                val background: BackgroundColorSet?
            ): Parcelable{
                /**
                 * The six ColorSet arguments have the same type, so only their order tells primary
                 * from secondary. Swapping two lines here or in writeToParcel would exchange
                 * colour roles without any error.
                 */
                constructor(parcel: Parcel) : this(
                    if(parcel.readInt() == 0) null else ColorSet.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else ColorSet.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else ColorSet.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else ColorSet.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else ColorSet.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else ColorSet.CREATOR.createFromParcel(parcel),
                    with(parcel){
                        // Flag 0 gives a null map; otherwise the entry count follows. Keys and
                        // values are nullable strings, and readString returns null wherever null
                        // was written.
                        if(readInt() != 0) {
                            // mutableMapOf returns an insertion-ordered map, so grey keeps the
                            // entry order it was written in.
                            val map = mutableMapOf<String?, String?>()
                            // repeat evaluates readInt() once for the count. A count of 0 yields
                            // an empty, non-null map.
                            repeat(readInt()) {
                                // The key is read before the value because the indexed assignment
                                // evaluates its index first. Example: {"k1"="v1", "k2"=null} is
                                // written as 1, 2, "k1", "v1", "k2", null and rebuilt identically.
                                map[readString()] = readString()
                            }
                            // The map is the value of the if branch, and with() returns it as the
                            // grey argument.
                            map
                        }else null
                    },
                    if(parcel.readInt() == 0) null else TextColorSet.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else LogoColorSet.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else OtherColorSet.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else ActionColorSet.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else BackgroundColorSet.CREATOR.createFromParcel(parcel),
                ) {}

                /**
                 * The write order in this method is what the Parcel constructor above depends on,
                 * one field after another.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    with(parcel){
                        // Each of the six ColorSet roles follows the same flag-then-object
                        // pattern, in declaration order.
                        if(primary == null) writeInt(0) else {
                            writeInt(1)
                            primary.writeToParcel(this, flags)
                        }
                        if(info == null) writeInt(0) else {
                            writeInt(1)
                            info.writeToParcel(this, flags)
                        }
                        if(warning == null) writeInt(0) else {
                            writeInt(1)
                            warning.writeToParcel(this, flags)
                        }
                        if(error == null) writeInt(0) else {
                            writeInt(1)
                            error.writeToParcel(this, flags)
                        }
                        if(success == null) writeInt(0) else {
                            writeInt(1)
                            success.writeToParcel(this, flags)
                        }
                        if(secondary == null) writeInt(0) else {
                            writeInt(1)
                            secondary.writeToParcel(this, flags)
                        }
                        // Unlike fontSizes, grey values are Strings, so no per-value flag is
                        // needed; writeString encodes a null value itself.
                        if(grey == null) writeInt(0) else {
                            writeInt(1)
                            // The count must be written before the entries because the reader uses
                            // it as the number of key/value pairs to consume.
                            writeInt(grey.size)
                            // Each entry is written as key then value, the order the constructor
                            // reads them.
                            grey.forEach { (key, value) ->
                                writeString(key)
                                writeString(value)
                            }
                        }
                        // The five specialised sets after grey follow the same flag-then-object
                        // pattern as the ColorSets before it.
                        if(text == null) writeInt(0) else {
                            writeInt(1)
                            text.writeToParcel(this, flags)
                        }
                        if(logo == null) writeInt(0) else {
                            writeInt(1)
                            logo.writeToParcel(this, flags)
                        }
                        if(other == null) writeInt(0) else {
                            writeInt(1)
                            other.writeToParcel(this, flags)
                        }
                        if(action == null) writeInt(0) else {
                            writeInt(1)
                            action.writeToParcel(this, flags)
                        }
                        // background is the last field, so the reader's position ends right after
                        // its strings.
                        if(background == null) writeInt(0) else {
                            writeInt(1)
                            background.writeToParcel(this, flags)
                        }
                    }
                }

                /**
                 * No descriptors are written anywhere in the palette tree, so 0 is reported.
                 */
                override fun describeContents(): Int {return 0}

                /**
                 * Creator for Palette, called directly by the Theme constructor after it reads a
                 * non-zero flag.
                 */
                companion object CREATOR : Parcelable.Creator<Palette> {
                    override fun createFromParcel(parcel: Parcel): Palette {
                        return Palette(parcel)
                    }

                    /**
                     * Allocates an all-null array of Palettes.
                     */
                    override fun newArray(size: Int): Array<Palette?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * Two nullable strings, paper then default, stored in that order with no flags.
                 */
                @Keep
                data class BackgroundColorSet(
                    val paper: String?,
                    val default: String?
                ): Parcelable{
                    /**
                     * Two reads in declaration order. Reversing them would swap paper and default.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString(),
                        parcel.readString()
                    ) {}
                    /**
                     * Writes the two strings positionally, matching the reads above.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        with(parcel){
                            writeString(paper)
                            writeString(default)
                        }
                    }
                    /**
                     * Only strings are written, so 0 is reported.
                     */
                    override fun describeContents(): Int { return 0 }
                    /**
                     * Creator for BackgroundColorSet, reached from Palette after the background
                     * flag.
                     */
                    companion object CREATOR : Parcelable.Creator<BackgroundColorSet> {
                        override fun createFromParcel(parcel: Parcel): BackgroundColorSet {
                            return BackgroundColorSet(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<BackgroundColorSet?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

                /**
                 * Six nullable state colour strings. Its Parcel form is exactly six strings in
                 * declaration order, so position alone separates, for example, disabled from
                 * disabledBackground.
                 */
                @Keep
                data class ActionColorSet(
                    val active: String?,
                    val hover: String?,
                    val selected: String?,
                    val disabled: String?,
                    val disabledBackground: String?,
                    val focus: String?
                ): Parcelable{
                    /**
                     * The six reads follow declaration order, from active to focus.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    ) {}

                    /**
                     * The write order must match the six reads above.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        with(parcel){
                            writeString(active)
                            writeString(hover)
                            writeString(selected)
                            writeString(disabled)
                            writeString(disabledBackground)
                            writeString(focus)
                        }
                    }

                    /**
                     * 0: only strings are written.
                     */
                    override fun describeContents(): Int { return 0 }

                    /**
                     * Creator for ActionColorSet, reached from Palette after the action flag.
                     */
                    companion object CREATOR : Parcelable.Creator<ActionColorSet> {
                        override fun createFromParcel(parcel: Parcel): ActionColorSet {
                            return ActionColorSet(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<ActionColorSet?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

                /**
                 * Two nullable strings, divider then border, stored positionally.
                 */
                @Keep
                data class OtherColorSet(
                    val divider: String?,
                    val border: String?
                ): Parcelable{
                    /**
                     * Reads divider first and border second.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString(),
                        parcel.readString()
                    ) {}

                    /**
                     * Writes in the same order the constructor reads.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        with(parcel){
                            writeString(divider)
                            writeString(border)
                        }
                    }

                    /**
                     * 0: only strings are written.
                     */
                    override fun describeContents(): Int { return 0 }

                    /**
                     * Creator for OtherColorSet, used by Palette after the other flag.
                     */
                    companion object CREATOR : Parcelable.Creator<OtherColorSet> {
                        override fun createFromParcel(parcel: Parcel): OtherColorSet {
                            return OtherColorSet(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<OtherColorSet?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

                /**
                 * A single nullable string. Even a null value takes one slot in the Parcel,
                 * because writeString records the null.
                 */
                @Keep
                data class LogoColorSet(
                    val subdued: String?
                ): Parcelable{
                    /**
                     * Consumes exactly one string.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString()
                    ) {}

                    /**
                     * Writes the one string the constructor reads.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        with(parcel){
                            writeString(subdued)
                        }
                    }

                    /**
                     * 0: only a string is written.
                     */
                    override fun describeContents(): Int { return 0 }

                    /**
                     * Creator for LogoColorSet, reached from Palette after the logo flag.
                     */
                    companion object CREATOR : Parcelable.Creator<LogoColorSet> {
                        override fun createFromParcel(parcel: Parcel): LogoColorSet {
                            return LogoColorSet(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<LogoColorSet?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

                /**
                 * Three nullable text colours. The names primary and secondary also appear in
                 * Palette, but here they are plain String fields, not ColorSet objects.
                 */
                @Keep
                data class TextColorSet(
                    val primary: String?,
                    val disabled: String?,
                    val secondary: String?
                ): Parcelable{
                    /**
                     * Reads primary, disabled, secondary in that order; note disabled sits in the
                     * middle.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    ) {
                    }

                    /**
                     * The same middle position for disabled as in the constructor.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        with(parcel){
                            writeString(primary)
                            writeString(disabled)
                            writeString(secondary)
                        }
                    }

                    /**
                     * 0: only strings are written.
                     */
                    override fun describeContents(): Int { return 0 }

                    /**
                     * Creator for TextColorSet, reached from Palette after the text flag.
                     */
                    companion object CREATOR : Parcelable.Creator<TextColorSet> {
                        override fun createFromParcel(parcel: Parcel): TextColorSet {
                            return TextColorSet(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<TextColorSet?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

                /**
                 * Eight nullable colour strings, shared by all six Palette roles. A layout change
                 * here changes six positions inside every parcelled Palette. subtleHovered and
                 * subtleHover are separate fields, each with its own slot.
                 */
                @Keep
                data class ColorSet(
                    val main: String?,
                    val dark: String?,
                    val contrastText: String?,
                    val light: String?,
                    val subtle: String?,
                    val subtleContrast: String?,
                    val subtleHovered: String?,
                    val subtleHover: String?
                ): Parcelable{
                    /**
                     * Reads the eight strings in declaration order, from main to subtleHover.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    ) { }

                    /**
                     * Writes the eight strings in the order the constructor reads them.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        with(parcel){
                            writeString(main)
                            writeString(dark)
                            writeString(contrastText)
                            writeString(light)
                            writeString(subtle)
                            writeString(subtleContrast)
                            writeString(subtleHovered)
                            writeString(subtleHover)
                        }
                    }

                    /**
                     * 0: only strings are written.
                     */
                    override fun describeContents(): Int {return 0 }

                    /**
                     * Creator for ColorSet, called up to six times per Palette read, once for each
                     * role whose flag is non-zero.
                     */
                    companion object CREATOR : Parcelable.Creator<ColorSet> {
                        override fun createFromParcel(parcel: Parcel): ColorSet { return ColorSet(parcel) }

                        override fun newArray(size: Int): Array<ColorSet?> { return arrayOfNulls(size) }
                    }
                }
            }

            /**
             * Two nullable font strings, body then heading, stored positionally.
             */
            @Keep
            data class MobileTypography(
                val body: String?,
                val heading: String?
            ): Parcelable{
                /**
                 * Reads body first and heading second.
                 */
                constructor(parcel: Parcel) : this(
                    parcel.readString(),
                    parcel.readString()
                ) {}

                /**
                 * Writes directly on parcel, in the same order as the reads.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(body)
                    parcel.writeString(heading)
                }

                /**
                 * 0: only strings are written.
                 */
                override fun describeContents(): Int {return 0}

                /**
                 * Creator for MobileTypography, reached from Theme after the fonts flag.
                 */
                companion object CREATOR : Parcelable.Creator<MobileTypography> {
                    override fun createFromParcel(parcel: Parcel): MobileTypography {
                        return MobileTypography(parcel)
                    }

                    /**
                     * Allocates an all-null array.
                     */
                    override fun newArray(size: Int): Array<MobileTypography?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            @Keep
            data class Components(
                val Text: TextComponent?,
                val Box: BoxComponent?,
                val Icon: IconComponent?,
                val Button: ButtonComponent?,
                val Accordion: AccordionComponent?,
                val NavIcons: NavIconsComponent?,
                val Navigation: NavigationComponent?
            ) : Parcelable{
                /**
                 * The reads go Text, Box, Icon, Button, Accordion, NavIcons, Navigation, and each
                 * uses its own type's CREATOR. The types differ, so a misordered read would
                 * usually misparse the bytes that follow rather than just swap values.
                 */
                constructor(parcel: Parcel) : this(
                    if(parcel.readInt() == 0) null else TextComponent.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else BoxComponent.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else IconComponent.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else ButtonComponent.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else AccordionComponent.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else NavIconsComponent.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else NavigationComponent.CREATOR.createFromParcel(parcel)
                ) {
                }

                /**
                 * The write order must match the seven reads in the constructor.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    with(parcel){
                        // When Text is absent only the 0 flag is written, and the next flag, for
                        // Box, follows at once.
                        if(Text == null) writeInt(0) else {
                            writeInt(1)
                            Text.writeToParcel(this, flags)
                        }
                        if(Box == null) writeInt(0) else {
                            writeInt(1)
                            Box.writeToParcel(this, flags)
                        }
                        if(Icon == null) writeInt(0) else {
                            writeInt(1)
                            Icon.writeToParcel(this, flags)
                        }
                        if(Button == null) writeInt(0) else {
                            writeInt(1)
                            Button.writeToParcel(this, flags)
                        }
                        if(Accordion == null) writeInt(0) else {
                            writeInt(1)
                            Accordion.writeToParcel(this, flags)
                        }
                        if(NavIcons == null) writeInt(0) else {
                            writeInt(1)
                            NavIcons.writeToParcel(this, flags)
                        }
                        if(Navigation == null) writeInt(0) else {
                            writeInt(1)
                            Navigation.writeToParcel(this, flags)
                        }
                    }
                }

                /**
                 * 0: nothing in the component tree writes file descriptors.
                 */
                override fun describeContents(): Int {return 0}

                /**
                 * Creator for Components, used by Theme after the components flag.
                 */
                companion object CREATOR : Parcelable.Creator<Components> {
                    override fun createFromParcel(parcel: Parcel): Components {
                        return Components(parcel)
                    }

                    /**
                     * Allocates an all-null array.
                     */
                    override fun newArray(size: Int): Array<Components?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * A text base style and a set of variants, each optional and stored as flag then
                 * object.
                 */
                @Keep
                data class TextComponent(
                    val baseStyle: TextBaseStyle?,
                    val variants: Variants?
                ): Parcelable{
                    /**
                     * Reads baseStyle's flag and body before the variants flag.
                     */
                    constructor(parcel: Parcel) : this(
                        if(parcel.readInt() == 0) null else TextBaseStyle.CREATOR.createFromParcel(parcel),
                        if(parcel.readInt() == 0) null else Variants.CREATOR.createFromParcel(parcel)
                    ) {
                    }

                    /**
                     * Writes baseStyle before variants, as the constructor expects.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        with(parcel){
                            if(baseStyle == null) writeInt(0) else {
                                writeInt(1)
                                baseStyle.writeToParcel(this, flags)
                            }
                            if(variants == null) writeInt(0) else {
                                writeInt(1)
                                variants.writeToParcel(this, flags)
                            }
                        }
                    }

                    /**
                     * 0 is reported.
                     */
                    override fun describeContents(): Int {return 0}

                    /**
                     * Creator for TextComponent, reached from Components after the Text flag.
                     */
                    companion object CREATOR : Parcelable.Creator<TextComponent> {
                        override fun createFromParcel(parcel: Parcel): TextComponent {
                            return TextComponent(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<TextComponent?> {
                            return arrayOfNulls(size)
                        }
                    }

                    /**
                     * A single nullable font family string.
                     */
                    @Keep
                    data class TextBaseStyle(
                        val fontFamily: String?
                    ): Parcelable{
                        /**
                         * Consumes one string.
                         */
                        constructor(parcel: Parcel) : this(
                            parcel.readString()
                        ) {
                        }

                        /**
                         * Writes the one string with no flag.
                         */
                        override fun writeToParcel(parcel: Parcel, flags: Int) {
                            parcel.writeString(fontFamily)
                        }

                        /**
                         * 0 is reported.
                         */
                        override fun describeContents(): Int {return 0}

                        /**
                         * Creator for TextBaseStyle, used by TextComponent after its flag.
                         */
                        companion object CREATOR : Parcelable.Creator<TextBaseStyle> {
                            override fun createFromParcel(parcel: Parcel): TextBaseStyle {
                                return TextBaseStyle(parcel)
                            }

                            /**
                             * Allocates an all-null array.
                             */
                            override fun newArray(size: Int): Array<TextBaseStyle?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }

                    /**
                     * Nine optional styles built from three types: h1 to h6 use HeaderStyle, body1
                     * and body2 use BodyStyle, and caption uses CaptionStyle. Declaration order,
                     * and so Parcel order, starts at h6 and runs down to h1; code that assumed h1
                     * first would give sizes to the wrong headings.
                     */
                    @Keep
                    data class Variants(
                        val h6: HeaderStyle?,
                        val h5: HeaderStyle?,
                        val h4: HeaderStyle?,
                        val h3: HeaderStyle?,
                        val h2: HeaderStyle?,
                        val h1: HeaderStyle?,
                        val body1: BodyStyle?,
                        val body2: BodyStyle?,
                        val caption: CaptionStyle?
                    ): Parcelable{
                        /**
                         * The six HeaderStyle reads are interchangeable by type, so only their
                         * position maps them to h6 through h1.
                         */
                        constructor(parcel: Parcel) : this(
                            if(parcel.readInt() == 0) null else HeaderStyle.CREATOR.createFromParcel(parcel),
                            if(parcel.readInt() == 0) null else HeaderStyle.CREATOR.createFromParcel(parcel),
                            if(parcel.readInt() == 0) null else HeaderStyle.CREATOR.createFromParcel(parcel),
                            if(parcel.readInt() == 0) null else HeaderStyle.CREATOR.createFromParcel(parcel),
                            if(parcel.readInt() == 0) null else HeaderStyle.CREATOR.createFromParcel(parcel),
                            if(parcel.readInt() == 0) null else HeaderStyle.CREATOR.createFromParcel(parcel),
                            if(parcel.readInt() == 0) null else BodyStyle.CREATOR.createFromParcel(parcel),
                            if(parcel.readInt() == 0) null else BodyStyle.CREATOR.createFromParcel(parcel),
                            if(parcel.readInt() == 0) null else CaptionStyle.CREATOR.createFromParcel(parcel)
                        ) {
                        }

                        /**
                         * Writes h6 first, matching the constructor's first read.
                         */
                        override fun writeToParcel(parcel: Parcel, flags: Int) {
                            with(parcel){
                                if(h6 == null) writeInt(0) else {
                                    writeInt(1)
                                    h6.writeToParcel(this, flags)
                                }
                                if(h5 == null) writeInt(0) else {
                                    writeInt(1)
                                    h5.writeToParcel(this, flags)
                                }
                                if(h4 == null) writeInt(0) else {
                                    writeInt(1)
                                    h4.writeToParcel(this, flags)
                                }
                                if(h3 == null) writeInt(0) else {
                                    writeInt(1)
                                    h3.writeToParcel(this, flags)
                                }
                                if(h2 == null) writeInt(0) else {
                                    writeInt(1)
                                    h2.writeToParcel(this, flags)
                                }
                                if(h1 == null) writeInt(0) else {
                                    writeInt(1)
                                    h1.writeToParcel(this, flags)
                                }
                                // The body styles come after all six headings; their layout is an
                                // optional Int and then a string.
                                if(body1 == null) writeInt(0) else {
                                    writeInt(1)
                                    body1.writeToParcel(this, flags)
                                }
                                if(body2 == null) writeInt(0) else {
                                    writeInt(1)
                                    body2.writeToParcel(this, flags)
                                }
                                // caption is last, so the Variants data ends after its single
                                // string.
                                if(caption == null) writeInt(0) else {
                                    writeInt(1)
                                    caption.writeToParcel(this, flags)
                                }
                            }
                        }

                        /**
                         * 0 is reported.
                         */
                        override fun describeContents(): Int { return 0 }

                        /**
                         * Creator for Variants, used by TextComponent after the variants flag.
                         */
                        companion object CREATOR : Parcelable.Creator<Variants> {
                            override fun createFromParcel(parcel: Parcel): Variants {
                                return Variants(parcel)
                            }

                            /**
                             * Allocates an all-null array.
                             */
                            override fun newArray(size: Int): Array<Variants?> {
                                return arrayOfNulls(size)
                            }
                        }

                        /**
                         * fontWeight is a nullable Int, so it gets a flag before its value;
                         * fontSize is a String and needs none. Example: fontWeight 600 with
                         * fontSize "2rem" is written as 1, 600, "2rem", while a null fontWeight
                         * gives 0, "2rem".
                         */
                        @Keep
                        data class HeaderStyle(
                            val fontWeight: Int?,
                            val fontSize: String?
                        ): Parcelable{
                            /**
                             * The flag read and the conditional value read both happen in the
                             * first argument, so the Int is consumed before fontSize's string.
                             */
                            constructor(parcel: Parcel) : this(
                                if(parcel.readInt() == 0) null else parcel.readInt(),
                                parcel.readString()
                            ) {
                            }

                            /**
                             * The flag and optional Int come first and the string second, matching
                             * the constructor.
                             */
                            override fun writeToParcel(parcel: Parcel, flags: Int) {
                                with(parcel){
                                    if(fontWeight == null) writeInt(0) else {
                                        writeInt(1)
                                        writeInt(fontWeight)
                                    }
                                    writeString(fontSize)
                                }
                            }

                            /**
                             * 0 is reported.
                             */
                            override fun describeContents(): Int {return 0}

                            /**
                             * Creator for HeaderStyle, called once for each heading whose flag is
                             * non-zero.
                             */
                            companion object CREATOR : Parcelable.Creator<HeaderStyle> {
                                override fun createFromParcel(parcel: Parcel): HeaderStyle {
                                    return HeaderStyle(parcel)
                                }

                                /**
                                 * Allocates an all-null array.
                                 */
                                override fun newArray(size: Int): Array<HeaderStyle?> {
                                    return arrayOfNulls(size)
                                }
                            }
                        }

                        /**
                         * Same layout as HeaderStyle with marginBottom in place of fontWeight: a
                         * flag, an optional Int, then the fontSize string.
                         */
                        @Keep
                        data class BodyStyle(
                            val marginBottom: Int?,
                            val fontSize: String?
                        ): Parcelable{
                            /**
                             * The Int for marginBottom is read only when its flag is non-zero, and
                             * fontSize follows.
                             */
                            constructor(parcel: Parcel) : this(
                                if(parcel.readInt() == 0) null else parcel.readInt(),
                                parcel.readString()
                            ) {
                            }

                            /**
                             * The write mirrors the constructor: flag, optional Int, string.
                             */
                            override fun writeToParcel(parcel: Parcel, flags: Int) {
                                with(parcel){
                                    if(marginBottom == null) writeInt(0) else {
                                        writeInt(1)
                                        writeInt(marginBottom)
                                    }
                                    writeString(fontSize)
                                }
                            }

                            /**
                             * 0 is reported.
                             */
                            override fun describeContents(): Int {return 0}

                            /**
                             * Creator for BodyStyle, used for body1 and body2.
                             */
                            companion object CREATOR : Parcelable.Creator<BodyStyle> {
                                override fun createFromParcel(parcel: Parcel): BodyStyle {
                                    return BodyStyle(parcel)
                                }

                                /**
                                 * Allocates an all-null array.
                                 */
                                override fun newArray(size: Int): Array<BodyStyle?> {
                                    return arrayOfNulls(size)
                                }
                            }
                        }

                        /**
                         * A single nullable fontSize string, with no flag.
                         */
                        @Keep
                        data class CaptionStyle(
                            val fontSize: String?
                        ): Parcelable{
                            /**
                             * Consumes one string.
                             */
                            constructor(parcel: Parcel) : this(
                                parcel.readString()
                            ) {
                            }

                            /**
                             * Writes the single string.
                             */
                            override fun writeToParcel(parcel: Parcel, flags: Int) {
                                parcel.writeString(fontSize)
                            }

                            /**
                             * 0 is reported.
                             */
                            override fun describeContents(): Int {return 0}

                            /**
                             * Creator for CaptionStyle, used by Variants for caption.
                             */
                            companion object CREATOR : Parcelable.Creator<CaptionStyle> {
                                override fun createFromParcel(parcel: Parcel): CaptionStyle {
                                    return CaptionStyle(parcel)
                                }

                                /**
                                 * Allocates an all-null array.
                                 */
                                override fun newArray(size: Int): Array<CaptionStyle?> {
                                    return arrayOfNulls(size)
                                }
                            }
                        }
                    }
                }

                /**
                 * One optional base style, stored as a flag and then the style.
                 */
                @Keep
                data class BoxComponent(
                    val baseStyle: BoxBaseStyle?
                ): Parcelable{
                    /**
                     * Reads the flag and builds a BoxBaseStyle only when the flag is non-zero.
                     */
                    constructor(parcel: Parcel) : this(
                        if(parcel.readInt() == 0) null else BoxBaseStyle.CREATOR.createFromParcel(parcel)
                    ) {
                    }

                    /**
                     * Writes through parcel directly rather than inside with(); the bytes are the
                     * same.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        if(baseStyle == null) parcel.writeInt(0) else {
                            parcel.writeInt(1)
                            baseStyle.writeToParcel(parcel, flags)
                        }
                    }

                    /**
                     * 0 is reported.
                     */
                    override fun describeContents(): Int {return 0}

                    /**
                     * Creator for BoxComponent, reached from Components after the Box flag.
                     */
                    companion object CREATOR : Parcelable.Creator<BoxComponent> {
                        override fun createFromParcel(parcel: Parcel): BoxComponent {
                            return BoxComponent(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<BoxComponent?> {
                            return arrayOfNulls(size)
                        }
                    }

                    /**
                     * A string followed by a flagged Int, the reverse of HeaderStyle's order.
                     * Layouts therefore cannot be shared between these types even when their field
                     * kinds match.
                     */
                    @Keep
                    data class BoxBaseStyle(
                        val boxShadow: String?,
                        val borderRadius: Int?
                    ): Parcelable{
                        /**
                         * boxShadow's string is read before borderRadius's flag.
                         */
                        constructor(parcel: Parcel) : this(
                            parcel.readString(),
                            if(parcel.readInt() == 0) null else parcel.readInt()
                        ) {
                        }

                        /**
                         * Writes the string first, then the flag and the optional Int. Example:
                         * borderRadius 8 gives <boxShadow>, 1, 8.
                         */
                        override fun writeToParcel(parcel: Parcel, flags: Int) {
                            with(parcel){
                                writeString(boxShadow)
                                if(borderRadius == null) writeInt(0) else {
                                    writeInt(1)
                                    writeInt(borderRadius)
                                }
                            }
                        }

                        /**
                         * 0 is reported.
                         */
                        override fun describeContents(): Int {return 0}

                        /**
                         * Creator for BoxBaseStyle, used by BoxComponent after its flag.
                         */
                        companion object CREATOR : Parcelable.Creator<BoxBaseStyle> {
                            override fun createFromParcel(parcel: Parcel): BoxBaseStyle {
                                return BoxBaseStyle(parcel)
                            }

                            /**
                             * Allocates an all-null array.
                             */
                            override fun newArray(size: Int): Array<BoxBaseStyle?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }
                }

                /**
                 * One optional base style holding an icon colour, stored as a flag and then the
                 * style.
                 */
                @Keep
                data class IconComponent(
                    val baseStyle: IconBaseStyle?
                ): Parcelable{
                    /**
                     * Builds the IconBaseStyle only when the flag is non-zero.
                     */
                    constructor(parcel: Parcel) : this(
                        if(parcel.readInt() == 0) null else IconBaseStyle.CREATOR.createFromParcel(parcel)
                    ) {
                    }

                    /**
                     * Writes the flag and, if present, the style's single string.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        if(baseStyle == null) parcel.writeInt(0) else {
                            parcel.writeInt(1)
                            baseStyle.writeToParcel(parcel, flags)
                        }
                    }

                    /**
                     * 0 is reported.
                     */
                    override fun describeContents(): Int {return 0}

                    /**
                     * Creator for IconComponent, reached from Components after the Icon flag.
                     */
                    companion object CREATOR : Parcelable.Creator<IconComponent> {
                        override fun createFromParcel(parcel: Parcel): IconComponent {
                            return IconComponent(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<IconComponent?> {
                            return arrayOfNulls(size)
                        }
                    }

                    /**
                     * A single nullable colour string, stored without a flag.
                     */
                    @Keep
                    data class IconBaseStyle(
                        val color: String?
                    ): Parcelable{
                        /**
                         * Consumes one string.
                         */
                        constructor(parcel: Parcel) : this(
                            parcel.readString()
                        ) {}

                        /**
                         * Writes the one string.
                         */
                        override fun writeToParcel(parcel: Parcel, flags: Int) {
                            parcel.writeString(color)
                        }

                        /**
                         * 0 is reported.
                         */
                        override fun describeContents(): Int {return 0}

                        /**
                         * Creator for IconBaseStyle, used by IconComponent.
                         */
                        companion object CREATOR : Parcelable.Creator<IconBaseStyle> {
                            override fun createFromParcel(parcel: Parcel): IconBaseStyle {
                                return IconBaseStyle(parcel)
                            }

                            /**
                             * Allocates an all-null array.
                             */
                            override fun newArray(size: Int): Array<IconBaseStyle?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }
                }

                /**
                 * One optional accordion base style, stored as a flag and then the style.
                 */
                @Keep
                data class AccordionComponent(
                    val baseStyle: AccordionBaseStyle?
                ): Parcelable{
                    /**
                     * Reads the flag and builds the style when it is non-zero.
                     */
                    constructor(parcel: Parcel) : this(
                        if(parcel.readInt() == 0) null else AccordionBaseStyle.CREATOR.createFromParcel(parcel)
                    ) {
                    }

                    /**
                     * Writes the flag and, if present, the style's full layout.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        if(baseStyle == null) parcel.writeInt(0) else {
                            parcel.writeInt(1)
                            baseStyle.writeToParcel(parcel, flags)
                        }
                    }

                    /**
                     * 0 is reported.
                     */
                    override fun describeContents(): Int {return 0}

                    /**
                     * Creator for AccordionComponent, reached from Components after the Accordion
                     * flag.
                     */
                    companion object CREATOR : Parcelable.Creator<AccordionComponent> {
                        override fun createFromParcel(parcel: Parcel): AccordionComponent {
                            return AccordionComponent(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<AccordionComponent?> {
                            return arrayOfNulls(size)
                        }
                    }

                    /**
                     * Mixes two optional child objects, a plain string and an optional Int; the
                     * trailing comma after borderRadius adds no parameter. Layout:
                     * flag[+FirstStyle], flag[+LastStyle], boxShadow, flag[+Int]. Example: with
                     * every field null the stream is 0, 0, null, 0.
                     */
                    @Keep
                    data class AccordionBaseStyle(
                        val _first: FirstStyle?,
                        val _last: LastStyle?,
                        val boxShadow: String?,
                        val borderRadius: Int?,
                    ): Parcelable{
                        /**
                         * The reads follow the same four steps as the layout. Each child's own
                         * flag and Int are consumed inside its CREATOR call, before the next flag
                         * is read here.
                         */
                        constructor(parcel: Parcel) : this(
                            if(parcel.readInt() == 0) null else FirstStyle.CREATOR.createFromParcel(parcel),
                            if(parcel.readInt() == 0) null else LastStyle.CREATOR.createFromParcel(parcel),
                            parcel.readString(),
                            if(parcel.readInt() == 0) null else parcel.readInt()
                        ) {
                        }

                        /**
                         * The write order must match the constructor exactly, because both
                         * children and borderRadius start with an Int flag.
                         */
                        override fun writeToParcel(parcel: Parcel, flags: Int) {
                            with(parcel){
                                if(_first == null) writeInt(0) else {
                                    writeInt(1)
                                    _first.writeToParcel(this, flags)
                                }
                                if(_last == null) writeInt(0) else {
                                    writeInt(1)
                                    _last.writeToParcel(this, flags)
                                }
                                // The string sits between the child objects and the Int, so moving
                                // it on one side only would misread borderRadius's flag as text.
                                writeString(boxShadow)
                                if(borderRadius == null) writeInt(0) else {
                                    writeInt(1)
                                    writeInt(borderRadius)
                                }
                            }
                        }

                        /**
                         * 0 is reported.
                         */
                        override fun describeContents(): Int {return 0}

                        /**
                         * Creator for AccordionBaseStyle, used by AccordionComponent after its
                         * flag.
                         */
                        companion object CREATOR : Parcelable.Creator<AccordionBaseStyle> {
                            override fun createFromParcel(parcel: Parcel): AccordionBaseStyle {
                                return AccordionBaseStyle(parcel)
                            }

                            /**
                             * Allocates an all-null array.
                             */
                            override fun newArray(size: Int): Array<AccordionBaseStyle?> {
                                return arrayOfNulls(size)
                            }
                        }

                        /**
                         * Its whole Parcel form is a flag and an optional Int: a width of 12
                         * becomes 1, 12, and null becomes a lone 0.
                         */
                        @Keep
                        data class FirstStyle(
                            val borderBottomWidth: Int?
                        ): Parcelable{
                            /**
                             * Reads the Int only when the flag is non-zero.
                             */
                            constructor(parcel: Parcel) : this(
                                if(parcel.readInt() == 0) null else parcel.readInt()
                            ) {}

                            /**
                             * Writes the flag and, when present, the value.
                             */
                            override fun writeToParcel(parcel: Parcel, flags: Int) {
                                with(parcel){
                                    if(borderBottomWidth == null) writeInt(0) else {
                                        writeInt(1)
                                        writeInt(borderBottomWidth)
                                    }
                                }
                            }

                            /**
                             * 0 is reported.
                             */
                            override fun describeContents(): Int {return 0}

                            /**
                             * Creator for FirstStyle, called by AccordionBaseStyle for _first.
                             */
                            companion object CREATOR : Parcelable.Creator<FirstStyle> {
                                override fun createFromParcel(parcel: Parcel): FirstStyle {
                                    return FirstStyle(parcel)
                                }

                                /**
                                 * Allocates an all-null array.
                                 */
                                override fun newArray(size: Int): Array<FirstStyle?> {
                                    return arrayOfNulls(size)
                                }
                            }
                        }

                        /**
                         * Same one-flag, one-optional-Int layout as FirstStyle, holding
                         * borderRadius.
                         */
                        @Keep
                        data class LastStyle(
                            val borderRadius: Int?
                        ): Parcelable{
                            /**
                             * Reads the Int only when the flag is non-zero.
                             */
                            constructor(parcel: Parcel) : this(
                                if(parcel.readInt() == 0) null else parcel.readInt()
                            ) {}

                            /**
                             * Writes the flag and, when present, the value.
                             */
                            override fun writeToParcel(parcel: Parcel, flags: Int) {
                                with(parcel){
                                    if(borderRadius == null) writeInt(0) else {
                                        writeInt(1)
                                        writeInt(borderRadius)
                                    }
                                }
                            }

                            /**
                             * 0 is reported.
                             */
                            override fun describeContents(): Int {return 0}

                            /**
                             * Creator for LastStyle, called by AccordionBaseStyle for _last.
                             */
                            companion object CREATOR : Parcelable.Creator<LastStyle> {
                                override fun createFromParcel(parcel: Parcel): LastStyle {
                                    return LastStyle(parcel)
                                }

                                /**
                                 * Allocates an all-null array.
                                 */
                                override fun newArray(size: Int): Array<LastStyle?> {
                                    return arrayOfNulls(size)
                                }
                            }
                        }
                    }
                }

                /**
                 * A base style and a set of sizes, both optional, each stored as a flag and then
                 * the object.
                 */
                @Keep
                data class ButtonComponent(
                    val baseStyle: ButtonBaseStyle?,
                    val sizes: ButtonSizes?
                ): Parcelable{
                    /**
                     * Reads baseStyle before sizes, the same order as writeToParcel.
                     */
                    constructor(parcel: Parcel) : this(
                        if(parcel.readInt() == 0) null else ButtonBaseStyle.CREATOR.createFromParcel(parcel),
                        if(parcel.readInt() == 0) null else ButtonSizes.CREATOR.createFromParcel(parcel)
                    ) {
                    }

                    /**
                     * Writes baseStyle before sizes, as the constructor expects.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        with(parcel){
                            if(baseStyle == null) writeInt(0) else {
                                writeInt(1)
                                baseStyle.writeToParcel(this, flags)
                            }
                            if(sizes == null) writeInt(0) else {
                                writeInt(1)
                                sizes.writeToParcel(this, flags)
                            }
                        }
                    }

                    /**
                     * 0 is reported.
                     */
                    override fun describeContents(): Int { return 0 }

                    /**
                     * Creator for ButtonComponent, reached from Components after the Button flag.
                     */
                    companion object CREATOR : Parcelable.Creator<ButtonComponent> {
                        override fun createFromParcel(parcel: Parcel): ButtonComponent {
                            return ButtonComponent(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<ButtonComponent?> {
                            return arrayOfNulls(size)
                        }
                    }

                    /**
                     * Two nullable strings and then a flagged Int. Example: borderRadius 4 gives
                     * <backgroundColor>, <textTransform>, 1, 4.
                     */
                    @Keep
                    data class ButtonBaseStyle(
                        val backgroundColor: String?,
                        val textTransform: String?,
                        val borderRadius: Int?
                    ): Parcelable{
                        /**
                         * The two strings are read before borderRadius's flag.
                         */
                        constructor(parcel: Parcel) : this(
                            parcel.readString(),
                            parcel.readString(),
                            if(parcel.readInt() == 0) null else parcel.readInt()
                        ) {
                        }

                        /**
                         * Writes the strings first, then the flag and the optional Int.
                         */
                        override fun writeToParcel(parcel: Parcel, flags: Int) {
                            with(parcel){
                                writeString(backgroundColor)
                                writeString(textTransform)
                                if(borderRadius == null) writeInt(0) else {
                                    writeInt(1)
                                    writeInt(borderRadius)
                                }
                            }
                        }

                        /**
                         * 0 is reported.
                         */
                        override fun describeContents(): Int {return 0}

                        /**
                         * Creator for ButtonBaseStyle, used by ButtonComponent.
                         */
                        companion object CREATOR : Parcelable.Creator<ButtonBaseStyle> {
                            override fun createFromParcel(parcel: Parcel): ButtonBaseStyle {
                                return ButtonBaseStyle(parcel)
                            }

                            /**
                             * Allocates an all-null array.
                             */
                            override fun newArray(size: Int): Array<ButtonBaseStyle?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }

                    /**
                     * Three optional ButtonSize entries, sm, md and lg, stored as flag-plus-object
                     * in that order.
                     */
                    @Keep
                    data class ButtonSizes(
                        val sm: ButtonSize?,
                        val md: ButtonSize?,
                        val lg: ButtonSize?
                    ): Parcelable{
                        /**
                         * All three reads use ButtonSize.CREATOR, so only their order separates
                         * sm, md and lg.
                         */
                        constructor(parcel: Parcel) : this(
                            if(parcel.readInt() == 0) null else ButtonSize.CREATOR.createFromParcel(parcel),
                            if(parcel.readInt() == 0) null else ButtonSize.CREATOR.createFromParcel(parcel),
                            if(parcel.readInt() == 0) null else ButtonSize.CREATOR.createFromParcel(parcel)
                        ) {
                        }

                        /**
                         * Writes sm, md, lg in the same order as the reads.
                         */
                        override fun writeToParcel(parcel: Parcel, flags: Int) {
                            with(parcel){
                                if(sm == null) writeInt(0) else {
                                    writeInt(1)
                                    sm.writeToParcel(this, flags)
                                }
                                if(md == null) writeInt(0) else {
                                    writeInt(1)
                                    md.writeToParcel(this, flags)
                                }
                                if(lg == null) writeInt(0) else {
                                    writeInt(1)
                                    lg.writeToParcel(this, flags)
                                }
                            }
                        }

                        /**
                         * 0 is reported.
                         */
                        override fun describeContents(): Int {return 0}

                        /**
                         * Creator for ButtonSizes, used by ButtonComponent after the sizes flag.
                         */
                        companion object CREATOR : Parcelable.Creator<ButtonSizes> {
                            override fun createFromParcel(parcel: Parcel): ButtonSizes {
                                return ButtonSizes(parcel)
                            }

                            /**
                             * Allocates an all-null array.
                             */
                            override fun newArray(size: Int): Array<ButtonSizes?> {
                                return arrayOfNulls(size)
                            }
                        }

                        /**
                         * Two nullable strings, padding then lineHeight, stored positionally.
                         */
                        @Keep
                        data class ButtonSize(
                            val padding: String?,
                            val lineHeight: String?
                        ): Parcelable{
                            /**
                             * Reads padding first and lineHeight second.
                             */
                            constructor(parcel: Parcel) : this(
                                parcel.readString(),
                                parcel.readString()
                            ) {
                            }

                            /**
                             * Writes in the same order as the reads.
                             */
                            override fun writeToParcel(parcel: Parcel, flags: Int) {
                                with(parcel){
                                    writeString(padding)
                                    writeString(lineHeight)
                                }
                            }

                            /**
                             * 0 is reported.
                             */
                            override fun describeContents(): Int {return 0}

                            /**
                             * Creator for ButtonSize, called up to three times per ButtonSizes
                             * read.
                             */
                            companion object CREATOR : Parcelable.Creator<ButtonSize> {
                                override fun createFromParcel(parcel: Parcel): ButtonSize {
                                    return ButtonSize(parcel)
                                }

                                /**
                                 * Allocates an all-null array.
                                 */
                                override fun newArray(size: Int): Array<ButtonSize?> {
                                    return arrayOfNulls(size)
                                }
                            }
                        }
                    }
                }

                /**
                 * One optional base style holding a colour, stored as a flag and then the style.
                 */
                @Keep
                data class NavIconsComponent(
                    val baseStyle: NavIconsBaseStyle?
                ): Parcelable{
                    /**
                     * Builds the style only when the flag is non-zero.
                     */
                    constructor(parcel: Parcel) : this(
                        if(parcel.readInt() == 0) null else NavIconsBaseStyle.CREATOR.createFromParcel(parcel)
                    ) {
                    }

                    /**
                     * Writes the flag and, if present, the style's one string.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        if(baseStyle == null) parcel.writeInt(0) else {
                            parcel.writeInt(1)
                            baseStyle.writeToParcel(parcel, flags)
                        }
                    }

                    /**
                     * 0 is reported.
                     */
                    override fun describeContents(): Int {return 0}

                    /**
                     * Creator for NavIconsComponent, reached from Components after the NavIcons
                     * flag.
                     */
                    companion object CREATOR : Parcelable.Creator<NavIconsComponent> {
                        override fun createFromParcel(parcel: Parcel): NavIconsComponent {
                            return NavIconsComponent(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<NavIconsComponent?> {
                            return arrayOfNulls(size)
                        }
                    }

                    /**
                     * A single nullable colour string.
                     */
                    @Keep
                    data class NavIconsBaseStyle(
                        val color: String?
                    ): Parcelable{
                        /**
                         * Consumes one string.
                         */
                        constructor(parcel: Parcel) : this(
                            parcel.readString()
                        ) {}

                        /**
                         * Writes the one string inside with(parcel); the bytes are the same as a
                         * direct call.
                         */
                        override fun writeToParcel(parcel: Parcel, flags: Int) {
                            with(parcel){
                                writeString(color)
                            }
                        }

                        /**
                         * 0 is reported.
                         */
                        override fun describeContents(): Int {return 0}

                        /**
                         * Creator for NavIconsBaseStyle, used by NavIconsComponent.
                         */
                        companion object CREATOR : Parcelable.Creator<NavIconsBaseStyle> {
                            override fun createFromParcel(parcel: Parcel): NavIconsBaseStyle {
                                return NavIconsBaseStyle(parcel)
                            }

                            /**
                             * Allocates an all-null array.
                             */
                            override fun newArray(size: Int): Array<NavIconsBaseStyle?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }
                }

                /**
                 * One optional base style holding a background colour; it is the last field of
                 * Components, so its data ends that type's layout.
                 */
                @Keep
                data class NavigationComponent(
                    val baseStyle: NavigationBaseStyle?
                ): Parcelable{
                    /**
                     * Builds the style only when the flag is non-zero.
                     */
                    constructor(parcel: Parcel) : this(
                        if(parcel.readInt() == 0) null else NavigationBaseStyle.CREATOR.createFromParcel(parcel)
                    ) {
                    }

                    /**
                     * Writes the flag and, if present, the style's one string.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        if(baseStyle == null) parcel.writeInt(0) else {
                            parcel.writeInt(1)
                            baseStyle.writeToParcel(parcel, flags)
                        }
                    }

                    /**
                     * 0 is reported.
                     */
                    override fun describeContents(): Int {return 0}

                    /**
                     * Creator for NavigationComponent, reached from Components after the
                     * Navigation flag.
                     */
                    companion object CREATOR : Parcelable.Creator<NavigationComponent> {
                        override fun createFromParcel(parcel: Parcel): NavigationComponent {
                            return NavigationComponent(parcel)
                        }

                        /**
                         * Allocates an all-null array.
                         */
                        override fun newArray(size: Int): Array<NavigationComponent?> {
                            return arrayOfNulls(size)
                        }
                    }

                    /**
                     * A single nullable background colour string, stored without a flag.
                     */
                    @Keep
                    data class NavigationBaseStyle(
                        val backgroundColor: String?
                    ): Parcelable{
                        /**
                         * Consumes one string.
                         */
                        constructor(parcel: Parcel) : this(
                            parcel.readString()
                        ) {}

                        /**
                         * Writes the one string.
                         */
                        override fun writeToParcel(parcel: Parcel, flags: Int) {
                            parcel.writeString(backgroundColor)
                        }

                        /**
                         * 0 is reported.
                         */
                        override fun describeContents(): Int {return 0}

                        /**
                         * Creator for NavigationBaseStyle, used by NavigationComponent.
                         */
                        companion object CREATOR : Parcelable.Creator<NavigationBaseStyle> {
                            override fun createFromParcel(parcel: Parcel): NavigationBaseStyle {
                                return NavigationBaseStyle(parcel)
                            }

                            /**
                             * Allocates an all-null array.
                             */
                            override fun newArray(size: Int): Array<NavigationBaseStyle?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }
                }
            }
        }
    }
}

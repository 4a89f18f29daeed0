/*
 * Builds one fixed, process-wide list of countries, each pairing a display name with an
 * international dial code written with a leading plus sign and a drawable id for its flag. A
 * static initializer fills the list when the class is first used and then takes its first entry as
 * the default, so both public statics are ready before any caller reads them. Country implements
 * Parcelable so a chosen entry can travel through Intents or Bundles, writing and reading its
 * three fields in one fixed order. Its equals and hashCode compare all three fields, which lets a
 * parcelled copy be matched back to the list entry it came from.
 */
package com.banking.bankinglibrary.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.R;

import java.util.ArrayList;

/**
 * Holds only static state, so callers use the class name and never need an instance.
 */
public class CountryUtils{
    /**
     * Shared, mutable list: final fixes the reference, not the contents, so an add, remove or sort
     * by any caller is seen by every other caller and shifts every index. After the first entry,
     * the entries are ordered alphabetically by name.
     */
    public static final ArrayList<Country> countries = new ArrayList<Country>();
    /**
     * Final and assigned only inside the static block below, so it must be set exactly once there
     * or the class will not compile.
     */
    public static final Country defaultCountry;

    static{
        // Runs once, when the class is initialized, before countries or defaultCountry can be
        // read; the list then holds exactly the entries added below.
        countries.clear();
        // Must stay first because defaultCountry is taken from index 0; moving another entry here
        // changes the default. Its "+1" is shared with Anguilla and Canada, so a dial code alone
        // does not identify one entry, and a search for "+1" that stops at the first match returns
        // this one.
        countries.add(new Country("United States", "+1", R.drawable.us));
        countries.add(new Country("Afghanistan", "+93", R.drawable.af));
        countries.add(new Country("Albania", "+355", R.drawable.al));
        countries.add(new Country("Algeria", "+213", R.drawable.dz));
        // Dial codes are stored as single strings, so prefixes overlap: a number "+16845551234"
        // starts with both "+1" and "+1684". A longest-prefix match picks American Samoa, while a
        // first-match scan from the top of the list picks United States.
        countries.add(new Country("American Samoa", "+1684", R.drawable.as));
        countries.add(new Country("Andorra", "+376", R.drawable.ad));
        countries.add(new Country("Angola", "+244", R.drawable.ao));
        countries.add(new Country("Anguilla", "+1", R.drawable.ai));
        countries.add(new Country("Antarctica", "+672", R.drawable.aq));
        countries.add(new Country("Antigua and Barbuda", "+1268", R.drawable.ag));
        countries.add(new Country("Argentina", "+54", R.drawable.ar));
        countries.add(new Country("Armenia", "+374", R.drawable.am));
        countries.add(new Country("Aruba", "+297", R.drawable.aw));
        // Uses the same flag drawable as Saint Helena, so flag ids are not unique either and
        // cannot serve as a key.
        countries.add(new Country("Ascension", "+247", R.drawable.sh));
        countries.add(new Country("Australia", "+61", R.drawable.au));
        countries.add(new Country("Austria", "+43", R.drawable.at));
        countries.add(new Country("Azerbaijan", "+994", R.drawable.az));
        countries.add(new Country("Bahamas", "+1242", R.drawable.bs));
        countries.add(new Country("Bahrain", "+973", R.drawable.bh));
        countries.add(new Country("Bangladesh", "+880", R.drawable.bd));
        countries.add(new Country("Barbados", "+1246", R.drawable.bb));
        countries.add(new Country("Belarus", "+375", R.drawable.by));
        countries.add(new Country("Belgium", "+32", R.drawable.be));
        countries.add(new Country("Belize", "+501", R.drawable.bz));
        countries.add(new Country("Benin", "+229", R.drawable.bj));
        countries.add(new Country("Bermuda", "+1441", R.drawable.bm));
        countries.add(new Country("Bhutan", "+975", R.drawable.bt));
        countries.add(new Country("Bolivia", "+591", R.drawable.bo));
        countries.add(new Country("Bosnia and Herzegovina", "+387", R.drawable.ba));
        countries.add(new Country("Botswana", "+267", R.drawable.bw));
        countries.add(new Country("Brazil", "+55", R.drawable.br));
        countries.add(new Country("Brunei", "+673", R.drawable.bn));
        countries.add(new Country("Bulgaria", "+359", R.drawable.bg));
        countries.add(new Country("Burkina Faso", "+226", R.drawable.bf));
        countries.add(new Country("Burundi", "+257", R.drawable.bi));
        // no_image is the shared drawable for entries that have no flag of their own; it is also
        // used by Inmarsat Satellite and both Iridium entries.
        countries.add(new Country("Cambodia", "+855", R.drawable.no_image));
        countries.add(new Country("Cameroon", "+237", R.drawable.cm));
        countries.add(new Country("Canada", "+1", R.drawable.ca));
        countries.add(new Country("Cape Verde", "+238", R.drawable.cv));
        countries.add(new Country("Cayman Islands", "+1345", R.drawable.ky));
        countries.add(new Country("Central African Republic", "+236", R.drawable.cf));
        countries.add(new Country("Chad", "+235", R.drawable.td));
        countries.add(new Country("Chile", "+56", R.drawable.cl));
        countries.add(new Country("China", "+86", R.drawable.cn));
        countries.add(new Country("Christmas Island", "+61", R.drawable.cx));
        countries.add(new Country("Cocos (Keeling) Islands", "+61", R.drawable.cc));
        countries.add(new Country("Colombia", "+57", R.drawable.co));
        countries.add(new Country("Comoros", "+269", R.drawable.km));
        // Same dial code and flag as Republic of the Congo; only the name tells the two apart, so
        // equals treats them as different entries.
        countries.add(new Country("Congo", "+242", R.drawable.cg));
        countries.add(new Country("Cook Islands", "+682", R.drawable.ck));
        countries.add(new Country("Costa Rica", "+506", R.drawable.cr));
        countries.add(new Country("Croatia", "+385", R.drawable.hr));
        countries.add(new Country("Cuba", "+53", R.drawable.cu));
        countries.add(new Country("Curacao", "+599", R.drawable.cw));
        countries.add(new Country("Cyprus", "+357", R.drawable.cy));
        countries.add(new Country("Czech Republic", "+420", R.drawable.cz));
        countries.add(new Country("Democratic Republic of Congo", "+243", R.drawable.cd));
        countries.add(new Country("Denmark", "+45", R.drawable.dk));
        countries.add(new Country("Diego Garcia", "+246", R.drawable.io));
        countries.add(new Country("Djibouti", "+253", R.drawable.dj));
        countries.add(new Country("Dominica", "+1767", R.drawable.dm));
        countries.add(new Country("Dominican Republic", "+1809", R.drawable.doc));
        countries.add(new Country("Ecuador", "+593", R.drawable.ec));
        countries.add(new Country("Egypt\t", "+20", R.drawable.eg));
        countries.add(new Country("El Salvador", "+503", R.drawable.sv));
        countries.add(new Country("Equatorial Guinea", "+240", R.drawable.gq));
        countries.add(new Country("Eritrea", "+291", R.drawable.er));
        countries.add(new Country("Estonia", "+372", R.drawable.ee));
        countries.add(new Country("Ethiopia", "+251", R.drawable.et));
        countries.add(new Country("Falkland (Malvinas) Islands", "+500", R.drawable.fk));
        countries.add(new Country("Faroe Islands", "+298", R.drawable.fo));
        countries.add(new Country("Fiji", "+679", R.drawable.fj));
        countries.add(new Country("Finland", "+358", R.drawable.fi));
        countries.add(new Country("France", "+33", R.drawable.fr));
        countries.add(new Country("French Guiana", "+594", R.drawable.gf));
        countries.add(new Country("French Polynesia", "+689", R.drawable.pf));
        countries.add(new Country("Gabon", "+241", R.drawable.ga));
        countries.add(new Country("Gambia", "+220", R.drawable.gm));
        // Gaza Strip, Palestine and West Bank all use "+970" and the ps drawable, and again differ
        // only by name.
        countries.add(new Country("Gaza Strip", "+970", R.drawable.ps));
        countries.add(new Country("Georgia", "+995", R.drawable.ge));
        countries.add(new Country("Germany", "+49", R.drawable.de));
        countries.add(new Country("Ghana", "+233", R.drawable.gh));
        countries.add(new Country("Gibraltar", "+350", R.drawable.gi));
        countries.add(new Country("Greece", "+30", R.drawable.gr));
        countries.add(new Country("Greenland", "+299", R.drawable.gl));
        countries.add(new Country("Grenada", "+1473", R.drawable.gd));
        countries.add(new Country("Guadeloupe", "+590", R.drawable.gp));
        countries.add(new Country("Guam", "+1671", R.drawable.gu));
        countries.add(new Country("Guatemala", "+502", R.drawable.gt));
        countries.add(new Country("Guinea", "+224", R.drawable.gn));
        countries.add(new Country("Guinea-Bissau", "+245", R.drawable.gw));
        countries.add(new Country("Guyana", "+592", R.drawable.gy));
        countries.add(new Country("Haiti", "+509", R.drawable.ht));
        countries.add(new Country("Honduras", "+504", R.drawable.hn));
        countries.add(new Country("Hong Kong", "+852", R.drawable.hk));
        countries.add(new Country("Hungary", "+36", R.drawable.hu));
        countries.add(new Country("Iceland", "+354", R.drawable.is));
        countries.add(new Country("India", "+91", R.drawable.in));
        countries.add(new Country("Indonesia", "+62", R.drawable.id));
        countries.add(new Country("Inmarsat Satellite", "+870", R.drawable.no_image));
        countries.add(new Country("Iran", "+98", R.drawable.ir));
        countries.add(new Country("Iraq", "+964", R.drawable.iq));
        countries.add(new Country("Ireland", "+353", R.drawable.ie));
        // Four-digit codes such as "+8816" and "+8817" differ only in their last digit, so a match
        // must compare the whole code, not just the first three digits.
        countries.add(new Country("Iridium Satellite 1", "+8816", R.drawable.no_image));
        countries.add(new Country("Iridium Satellite 2", "+8817", R.drawable.no_image));
        // Shares "+44" with United Kingdom, which comes later in the list.
        countries.add(new Country("Isle of Man", "+44", R.drawable.im));
        countries.add(new Country("Israel", "+972", R.drawable.il));
        countries.add(new Country("Italy", "+39", R.drawable.it));
        countries.add(new Country("Ivory Coast", "+225", R.drawable.ci));
        countries.add(new Country("Jamaica", "+1876", R.drawable.jm));
        countries.add(new Country("Japan", "+81", R.drawable.jp));
        countries.add(new Country("Jordan", "+962", R.drawable.jo));
        // Shares "+7" with Russia; a first-match search by dial code returns this entry, not
        // Russia.
        countries.add(new Country("Kazakhstan", "+7", R.drawable.kz));
        countries.add(new Country("Kenya", "+254", R.drawable.ke));
        countries.add(new Country("Kiribati", "+686", R.drawable.ki));
        // Shares "+381" with Serbia.
        countries.add(new Country("Kosovo", "+381", R.drawable.xk));
        countries.add(new Country("Kuwait", "+965", R.drawable.kw));
        countries.add(new Country("Kyrgyzstan", "+996", R.drawable.kg));
        countries.add(new Country("Laos", "+856", R.drawable.la));
        countries.add(new Country("Latvia", "+371", R.drawable.lv));
        countries.add(new Country("Lebanon", "+961", R.drawable.lb));
        countries.add(new Country("Lesotho", "+266", R.drawable.ls));
        countries.add(new Country("Liberia", "+231", R.drawable.lr));
        countries.add(new Country("Libya", "+218", R.drawable.ly));
        countries.add(new Country("Liechtenstein", "+423", R.drawable.li));
        countries.add(new Country("Lithuania", "+370", R.drawable.lt));
        countries.add(new Country("Luxembourg", "+352", R.drawable.lu));
        countries.add(new Country("Macau", "+853", R.drawable.mo));
        countries.add(new Country("Macedonia", "+389", R.drawable.mk));
        countries.add(new Country("Madagascar", "+261", R.drawable.mg));
        countries.add(new Country("Malawi", "+265", R.drawable.mw));
        countries.add(new Country("Malaysia", "+60", R.drawable.my));
        countries.add(new Country("Maldives", "+960", R.drawable.mv));
        countries.add(new Country("Mali", "+223", R.drawable.ml));
        countries.add(new Country("Malta", "+356", R.drawable.mt));
        countries.add(new Country("Marshall Islands", "+692", R.drawable.mh));
        countries.add(new Country("Martinique", "+596", R.drawable.mq));
        countries.add(new Country("Mauritania", "+222", R.drawable.mr));
        countries.add(new Country("Mauritius", "+230", R.drawable.mu));
        countries.add(new Country("Mayotte", "+262", R.drawable.yt));
        countries.add(new Country("Mexico", "+52", R.drawable.mx));
        countries.add(new Country("Micronesia", "+691", R.drawable.fm));
        countries.add(new Country("Moldova", "+373", R.drawable.md));
        countries.add(new Country("Monaco", "+377", R.drawable.mc));
        countries.add(new Country("Mongolia", "+976", R.drawable.mn));
        countries.add(new Country("Montenegro", "+382", R.drawable.me));
        countries.add(new Country("Montserrat", "+1664", R.drawable.ms));
        countries.add(new Country("Morocco", "+212", R.drawable.ma));
        countries.add(new Country("Mozambique", "+258", R.drawable.mz));
        countries.add(new Country("Myanmar", "+95", R.drawable.mm));
        countries.add(new Country("Namibia", "+264", R.drawable.na));
        countries.add(new Country("Nauru", "+674", R.drawable.nr));
        countries.add(new Country("Nepal", "+977", R.drawable.np));
        countries.add(new Country("Netherlands", "+31", R.drawable.nl));
        countries.add(new Country("New Caledonia", "+687", R.drawable.nc));
        countries.add(new Country("New Zealand", "+64", R.drawable.nz));
        countries.add(new Country("Nicaragua", "+505", R.drawable.ni));
        countries.add(new Country("Niger", "+227", R.drawable.ne));
        countries.add(new Country("Nigeria", "+234", R.drawable.ng));
        countries.add(new Country("Niue", "+683", R.drawable.nu));
        countries.add(new Country("Norfolk Island", "+6723", R.drawable.nf));
        countries.add(new Country("North Korea", "+850", R.drawable.kp));
        countries.add(new Country("Northern Mariana Islands", "+1670", R.drawable.mp));
        countries.add(new Country("Norway", "+47", R.drawable.no));
        countries.add(new Country("Oman", "+968", R.drawable.om));
        countries.add(new Country("Pakistan", "+92", R.drawable.pk));
        countries.add(new Country("Palau", "+680", R.drawable.pw));
        countries.add(new Country("Palestine", "+970", R.drawable.ps));
        countries.add(new Country("Panama", "+507", R.drawable.pa));
        countries.add(new Country("Papua New Guinea", "+675", R.drawable.pg));
        countries.add(new Country("Paraguay", "+595", R.drawable.py));
        countries.add(new Country("Peru", "+51", R.drawable.pe));
        countries.add(new Country("Philippines", "+63", R.drawable.ph));
        countries.add(new Country("Pitcairn Islands", "+870", R.drawable.pn));
        countries.add(new Country("Poland", "+48", R.drawable.pl));
        countries.add(new Country("Portugal", "+351", R.drawable.pt));
        countries.add(new Country("Puerto Rico", "+1787", R.drawable.pr));
        countries.add(new Country("Qatar\t", "+974", R.drawable.qa));
        countries.add(new Country("Republic of the Congo\t", "+242", R.drawable.cg));
        countries.add(new Country("Reunion", "+262", R.drawable.re));
        countries.add(new Country("Romania", "+40", R.drawable.ro));
        countries.add(new Country("Russia", "+7", R.drawable.ru));
        countries.add(new Country("Rwanda", "+250", R.drawable.rw));
        countries.add(new Country("Saint Barthelemy", "+590", R.drawable.bl));
        countries.add(new Country("Saint Helena", "+290", R.drawable.sh));
        countries.add(new Country("Saint Kitts and Nevis", "+1869", R.drawable.kn));
        countries.add(new Country("Saint Lucia", "+1758", R.drawable.lc));
        countries.add(new Country("Saint Martin", "+1721", R.drawable.mf));
        countries.add(new Country("Saint Pierre and Miquelon", "+508", R.drawable.pm));
        countries.add(new Country("Saint Vincent and the Grenadines", "+1784", R.drawable.vc));
        countries.add(new Country("Samoa", "+685", R.drawable.ws));
        countries.add(new Country("San Marino", "+378", R.drawable.sm));
        countries.add(new Country("Sao Tome and Principe", "+239", R.drawable.st));
        countries.add(new Country("Saudi Arabia", "+966", R.drawable.sa));
        countries.add(new Country("Senegal", "+221", R.drawable.sn));
        countries.add(new Country("Serbia", "+381", R.drawable.rs));
        countries.add(new Country("Seychelles", "+248", R.drawable.sc));
        countries.add(new Country("Sierra Leone", "+232", R.drawable.sl));
        countries.add(new Country("Singapore", "+65", R.drawable.sg));
        countries.add(new Country("Sint Maarten", "+1721", R.drawable.sx));
        countries.add(new Country("Slovakia", "+421", R.drawable.sk));
        countries.add(new Country("Slovenia", "+386", R.drawable.si));
        countries.add(new Country("Solomon Islands", "+677", R.drawable.sb));
        countries.add(new Country("Somalia", "+252", R.drawable.so));
        countries.add(new Country("South Africa", "+27", R.drawable.za));
        countries.add(new Country("South Korea", "+82", R.drawable.kr));
        countries.add(new Country("South Sudan", "+211", R.drawable.ss));
        countries.add(new Country("Spain", "+34", R.drawable.es));
        countries.add(new Country("Sri Lanka", "+94", R.drawable.lk));
        countries.add(new Country("Sudan", "+249", R.drawable.sd));
        countries.add(new Country("Suriname", "+597", R.drawable.sr));
        countries.add(new Country("Swaziland", "+268", R.drawable.sz));
        countries.add(new Country("Sweden", "+46", R.drawable.se));
        countries.add(new Country("Switzerland", "+41", R.drawable.ch));
        countries.add(new Country("Syria", "+963", R.drawable.sy));
        countries.add(new Country("Taiwan", "+886", R.drawable.tw));
        countries.add(new Country("Tajikistan", "+992", R.drawable.tj));
        countries.add(new Country("Tanzania", "+255", R.drawable.tz));
        countries.add(new Country("Thailand", "+66", R.drawable.th));
        countries.add(new Country("Timor-Leste", "+670", R.drawable.tl));
        countries.add(new Country("Togo", "+228", R.drawable.tg));
        countries.add(new Country("Tokelau", "+690", R.drawable.tk));
        countries.add(new Country("Tonga", "+676", R.drawable.to));
        countries.add(new Country("Trinidad and Tobago", "+1868", R.drawable.tt));
        countries.add(new Country("Tunisia", "+216", R.drawable.tn));
        countries.add(new Country("Turkey", "+90", R.drawable.tr));
        countries.add(new Country("Turkmenistan", "+993", R.drawable.tm));
        countries.add(new Country("Turks and Caicos Islands", "+1649", R.drawable.tc));
        countries.add(new Country("Tuvalu", "+688", R.drawable.tv));
        countries.add(new Country("Uganda", "+256", R.drawable.ug));
        countries.add(new Country("Ukraine", "+380", R.drawable.ua));
        countries.add(new Country("United Arab Emirates", "+971", R.drawable.ae));
        countries.add(new Country("United Kingdom", "+44", R.drawable.gb));
        countries.add(new Country("Uruguay", "+598", R.drawable.uy));
        countries.add(new Country("Uzbekistan", "+998", R.drawable.uz));
        countries.add(new Country("Vanuatu", "+678", R.drawable.vu));
        countries.add(new Country("Vatican City", "+39", R.drawable.va));
        countries.add(new Country("Venezuela", "+58", R.drawable.ve));
        countries.add(new Country("Vietnam", "+84", R.drawable.vn));
        countries.add(new Country("Virgin Islands, British ", "+1284", R.drawable.vg));
        countries.add(new Country("Virgin Islands, U.S.", "+1340", R.drawable.vi));
        countries.add(new Country("Wallis and Futuna", "+681", R.drawable.wf));
        countries.add(new Country("West Bank", "+970", R.drawable.ps));
        countries.add(new Country("Yemen", "+967", R.drawable.ye));
        countries.add(new Country("Zambia", "+260", R.drawable.zm));
        countries.add(new Country("Zimbabwe", "+263", R.drawable.zw));

        // The default is the same object that sits at index 0, so both == and equals hold against
        // that list entry; a copy read back from a Parcel only matches through equals.
        defaultCountry = countries.get(0);
    }

    /**
     * Returns the shared list itself, not a copy, so any change made through the result changes
     * the list for every other user of this class.
     */
    public static ArrayList<Country> getCountries() {
        return countries;
    }

    /**
     * Static nested class, so it can be built without an enclosing CountryUtils instance, as the
     * CREATOR below does.
     */
    public static class Country implements Parcelable {
        /**
         * Public and mutable; changing a field after the object is placed in a HashSet or used as
         * a HashMap key changes its hash code, and the collection can no longer find it.
         */
        public String name;
        public String dialCode;
        /**
         * Resource id from R.drawable; ids are fixed for one build of the app, so a parcelled
         * value is only meaningful to that same build.
         */
        public int flagResId;

        /**
         * Stores the arguments unchecked; a null name or dial code is accepted here but makes
         * equals and hashCode throw NullPointerException later.
         */
        public Country(String name, String dialCode, int flagResId){
            this.name = name;
            this.dialCode = dialCode;
            this.flagResId = flagResId;
        }

        /**
         * Android looks up this static field by name to rebuild a Country from a Parcel; newArray
         * lets the framework allocate typed arrays when unparcelling a list of Country objects.
         */
        public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>(){
            public Country createFromParcel(Parcel in){
                return new Country(in);
            }

            public Country[] newArray(int size){
                return new Country[size];
            }
        };

        /**
         * Must read in the same order writeToParcel writes, name, then dial code, then flag id;
         * swapping two reads would put the dial code in the name or fail on the int. The result is
         * a new object, equal to the one written but never the same instance.
         */
        public Country(Parcel in){
            this.name = in.readString();
            this.dialCode = in.readString();
            this.flagResId = in.readInt();
        }

        /**
         * Zero means the parcelled contents hold no file descriptors.
         */
        public int describeContents(){
            return 0;
        }

        /**
         * The flags argument is ignored; the three fields are always written in the order the
         * Parcel constructor reads them.
         */
        public void writeToParcel(Parcel dest, int flags){
            dest.writeString(name);
            dest.writeString(dialCode);
            dest.writeInt(flagResId);
        }

        /**
         * Two entries are equal only when flag id, name and dial code all match, so entries that
         * share a code and flag, like Gaza Strip and West Bank, still differ.
         */
        @Override
        public boolean equals(Object o) {
            // instanceof is false for null, so equals(null) returns false instead of throwing.
            if (!(o instanceof Country)) return false;
            Country country = (Country) o;
            // The int comparison runs first, so most mismatches are rejected before any string is
            // compared.
            return country.getFlagResId() == this.getFlagResId()
                    && this.getName().equals(country.getName())
                    && this.getDialCode().equals(country.getDialCode());
        }

        @Override
        public int hashCode() {
            // Sums the flag id and both string hashes; overflow wraps around, which is harmless.
            // Objects equal under equals have the same three fields and so the same sum, as
            // hash-based collections require.
            return this.getFlagResId() + this.getName().hashCode() + this.getDialCode().hashCode();
        }

        /**
         * The getters return the public fields directly, so reading a field or calling its getter
         * gives the same value.
         */
        public String getName(){
            return name;
        }

        public String getDialCode(){
            return dialCode;
        }

        public int getFlagResId(){
            return flagResId;
        }

    }
}

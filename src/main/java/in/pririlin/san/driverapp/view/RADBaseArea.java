/*
 * Holds a fixed catalogue of base areas, each pairing a six-character pincode string with an area
 * name read from the app's string resources. GetAll builds a new list on each call by running the
 * private two-argument constructor once per entry, and resolves every name through the Context
 * passed to it. The object GetAll is called on adds nothing to the result, because the method
 * reads no fields. toString returns only the area name, so anything that turns these objects into
 * text shows the names alone. The Context-taking constructor stores its argument in a field, but
 * GetAll uses its own parameter, so callers must pass a usable Context on every call.
 */
package in.pririlin.san.driverapp.view;

import android.content.Context;

import in.pririlin.san.driverapp.R;

import java.util.ArrayList;

/**
 * Instances are of two kinds. Those made by a public constructor keep pincode and name null. Those
 * built inside GetAll carry both, and their contents cannot be changed afterwards because the
 * class exposes no setters.
 */
public class RADBaseArea {
    /**
     * Computed per instance from the runtime class, so it holds
     * in.pririlin.san.driverapp.view.RADBaseArea here, or a subclass's name if a subclass is
     * instantiated. Each of the entries GetAll creates gets its own copy of this reference.
     */
    public final String TAG = getClass().getName();
    /**
     * Assigned only by the Context constructor. GetAll declares a parameter with the same name,
     * which hides this field inside that method, so the Context stored here has no effect on the
     * list GetAll returns.
     */
    private Context ctx;

    /**
     * Stored as a String, so leading characters and length are kept exactly as written in GetAll.
     * Many entries share a code, so this value alone cannot tell two areas apart, and toString
     * does not include it.
     */
    private String mPincode;
    /**
     * Resolved display text, fixed when the entry is built. It is filled from the constructor
     * parameter named city.
     */
    private String mBaseArea;

    /**
     * Leaves every field null. Because GetAll reads no instance state, an object made this way can
     * still call GetAll and get the full list, but its own toString returns null.
     */
    public RADBaseArea() {}

    /**
     * Keeps the given Context but sets neither pincode nor name, so toString on this object still
     * returns null.
     */
    public RADBaseArea(Context context) {this.ctx = context;}

    /**
     * Private, so only code in this class can build a populated entry; in the shown code that is
     * GetAll. Neither argument is checked, so a null name would make toString return null for that
     * entry.
     */
    private RADBaseArea (String pincode, String city) {
        this.mPincode = pincode;
        this.mBaseArea = city;
    }

    /**
     * Returns only the name. A component that renders items through toString, such as an
     * ArrayAdapter feeding a spinner or list, therefore shows area names with no pincodes. Two
     * entries with the same name text but different codes would look identical there.
     */
    public String toString() {
        return mBaseArea;
    }

    /**
     * Returns a new ArrayList of 317 entries on each call. Callers can sort, filter or add to it
     * without affecting later calls. Every name is fetched through ctx.getResources() at call
     * time, so the text follows the configuration, such as the locale, of the Context passed in. A
     * null ctx throws NullPointerException while building the first entry, before any list is
     * returned.
     */
    public ArrayList<RADBaseArea> GetAll(Context ctx) {
        // Starts at the default capacity and grows as entries are appended. Callers see the
        // entries in exactly the order of the add calls below.
        ArrayList<RADBaseArea> cities = new ArrayList<RADBaseArea>();
        // Index 0 is the catch-all OTHERS entry, placed ahead of the alphabetical run, so a picker
        // that shows the list as-is presents it first. Code that picks by position must allow for
        // this offset; for example, Abiramapuram is at index 1, not 0.
        cities.add(new RADBaseArea("600001", ctx.getResources().getString(R.string.OTHERS)));
        // From here the entries follow case-insensitive alphabetical order of their resource
        // names. For example, Ambattur comes before Ambattur_Industrial_Estate, and CRP_CAMP comes
        // after College_of_Engineering_Guindy. The order depends on the resource identifiers, not
        // the resolved text, so a translated name can appear out of alphabetical order in another
        // locale.
        cities.add(new RADBaseArea("600018", ctx.getResources().getString(R.string.Abiramapuram)));
        cities.add(new RADBaseArea("600088", ctx.getResources().getString(R.string.Adambakkam)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Adhanur)));
        cities.add(new RADBaseArea("600020", ctx.getResources().getString(R.string.Adyar)));
        cities.add(new RADBaseArea("600082", ctx.getResources().getString(R.string.Agaram)));
        cities.add(new RADBaseArea("600126", ctx.getResources().getString(R.string.Agaramthen)));
        cities.add(new RADBaseArea("600016", ctx.getResources().getString(R.string.Alandur)));
        cities.add(new RADBaseArea("600116", ctx.getResources().getString(R.string.Alapakkam)));
        // Alwarpet reuses 600018 from Abiramapuram, and Teynampet further down uses it again. A
        // search of this list by pincode can therefore match several entries. A lookup that stops
        // at the first match would return Abiramapuram for all three.
        cities.add(new RADBaseArea("600018", ctx.getResources().getString(R.string.Alwarpet)));
        cities.add(new RADBaseArea("600087", ctx.getResources().getString(R.string.Alwarthirunagar)));
        cities.add(new RADBaseArea("600053", ctx.getResources().getString(R.string.Ambattur)));
        cities.add(new RADBaseArea("600058", ctx.getResources().getString(R.string.Ambattur_Industrial_Estate)));
        cities.add(new RADBaseArea("600029", ctx.getResources().getString(R.string.Aminjikarai)));
        cities.add(new RADBaseArea("600070", ctx.getResources().getString(R.string.Anakaputhur)));
        // Anna_Nagar, Anna_Nagar_East and Anna_Nagar_West each have their own code and resource,
        // so they are separate list items even though their names overlap. The bare name sorts
        // first because the longer identifiers extend it.
        cities.add(new RADBaseArea("600040", ctx.getResources().getString(R.string.Anna_Nagar)));
        cities.add(new RADBaseArea("600102", ctx.getResources().getString(R.string.Anna_Nagar_East)));
        cities.add(new RADBaseArea("600101", ctx.getResources().getString(R.string.Anna_Nagar_West)));
        cities.add(new RADBaseArea("600002", ctx.getResources().getString(R.string.Anna_Salai)));
        cities.add(new RADBaseArea("600109", ctx.getResources().getString(R.string.Annanur)));
        cities.add(new RADBaseArea("600119", ctx.getResources().getString(R.string.Arasankazhani)));
        cities.add(new RADBaseArea("600106", ctx.getResources().getString(R.string.Arumbakkam)));
        cities.add(new RADBaseArea("600083", ctx.getResources().getString(R.string.Ashok_Nagar)));
        cities.add(new RADBaseArea("600054", ctx.getResources().getString(R.string.Avadi)));
        // Avadi_IAF shares 600055 with Pattabiram further down. Codes shared between entries are
        // not always next to each other, so grouping by code requires scanning the whole list.
        cities.add(new RADBaseArea("600055", ctx.getResources().getString(R.string.Avadi_IAF)));
        cities.add(new RADBaseArea("600014", ctx.getResources().getString(R.string.Avvai_Shanmugam_Salai)));
        cities.add(new RADBaseArea("600095", ctx.getResources().getString(R.string.Ayanambakkam)));
        cities.add(new RADBaseArea("600023", ctx.getResources().getString(R.string.Ayanavaram)));
        cities.add(new RADBaseArea("600077", ctx.getResources().getString(R.string.Ayapakkam)));
        cities.add(new RADBaseArea("600012", ctx.getResources().getString(R.string.Basin_Bridge)));
        cities.add(new RADBaseArea("600090", ctx.getResources().getString(R.string.Besant_Nagar)));
        cities.add(new RADBaseArea("600044", ctx.getResources().getString(R.string.Bharathipuram)));
        // Broadway shares 600001 with OTHERS at index 0, so the catch-all cannot be told apart
        // from a real area by pincode. Chennai_G_P_O_, Flower_Bazaar_, George_Town, Mannady,
        // Parrys_Corner and Wal_Tax_Road use the same code.
        cities.add(new RADBaseArea("600001", ctx.getResources().getString(R.string.Broadway)));
        cities.add(new RADBaseArea("600003", ctx.getResources().getString(R.string.Central_Station)));
        cities.add(new RADBaseArea("600016", ctx.getResources().getString(R.string.Chennai_Airport_)));
        cities.add(new RADBaseArea("600001", ctx.getResources().getString(R.string.Chennai_G_P_O_)));
        cities.add(new RADBaseArea("600005", ctx.getResources().getString(R.string.Chepauk)));
        cities.add(new RADBaseArea("600031", ctx.getResources().getString(R.string.Chetpet)));
        cities.add(new RADBaseArea("600122", ctx.getResources().getString(R.string.Chinnapani_Cheri)));
        cities.add(new RADBaseArea("600002", ctx.getResources().getString(R.string.Chintadripet)));
        cities.add(new RADBaseArea("600064", ctx.getResources().getString(R.string.Chitlapakkam)));
        cities.add(new RADBaseArea("600112", ctx.getResources().getString(R.string.Choolai)));
        cities.add(new RADBaseArea("600094", ctx.getResources().getString(R.string.Choolaimedu)));
        cities.add(new RADBaseArea("600044", ctx.getResources().getString(R.string.Chrompet)));
        cities.add(new RADBaseArea("600025", ctx.getResources().getString(R.string.College_of_Engineering_Guindy)));
        cities.add(new RADBaseArea("600065", ctx.getResources().getString(R.string.CRP_CAMP)));
        // D_G_Vaishnav_College_ shares 600106 with Arumbakkam. It sorts before DPI_ because, when
        // case is ignored, the underscore after D ranks below the letter P.
        cities.add(new RADBaseArea("600106", ctx.getResources().getString(R.string.D_G_Vaishnav_College_)));
        cities.add(new RADBaseArea("600006", ctx.getResources().getString(R.string.DPI_)));
        cities.add(new RADBaseArea("600003", ctx.getResources().getString(R.string.Dr_Ambedkar_nagar)));
        cities.add(new RADBaseArea("600132", ctx.getResources().getString(R.string.Echoor)));
        cities.add(new RADBaseArea("600052", ctx.getResources().getString(R.string.Edapalayam_)));
        cities.add(new RADBaseArea("600008", ctx.getResources().getString(R.string.Egmore)));
        cities.add(new RADBaseArea("600032", ctx.getResources().getString(R.string.Ekkatuthangal)));
        // Ennore, Ennore_Thermal_Station and Ernavur all use 600057, and Kathivakkam later uses it
        // too. These entries differ only in their name resource. A map keyed on pincode that keeps
        // the last value written would end up holding Kathivakkam for all four.
        cities.add(new RADBaseArea("600057", ctx.getResources().getString(R.string.Ennore)));
        cities.add(new RADBaseArea("600057", ctx.getResources().getString(R.string.Ennore_Thermal_Station)));
        cities.add(new RADBaseArea("600057", ctx.getResources().getString(R.string.Ernavur)));
        cities.add(new RADBaseArea("600118", ctx.getResources().getString(R.string.Erukkanchery_)));
        cities.add(new RADBaseArea("600008", ctx.getResources().getString(R.string.Ethiraj_Salai_)));
        cities.add(new RADBaseArea("600001", ctx.getResources().getString(R.string.Flower_Bazaar_)));
        cities.add(new RADBaseArea("600084", ctx.getResources().getString(R.string.Flowers_Road)));
        cities.add(new RADBaseArea("600028", ctx.getResources().getString(R.string.Foreshore_Estate)));
        cities.add(new RADBaseArea("600009", ctx.getResources().getString(R.string.Fort_St_George)));
        cities.add(new RADBaseArea("600082", ctx.getResources().getString(R.string.G_K_M_Colony_)));
        cities.add(new RADBaseArea("600044", ctx.getResources().getString(R.string.Ganapathipuram_Chromepet_)));
        cities.add(new RADBaseArea("600020", ctx.getResources().getString(R.string.Gandhi_Nagar_Adayar)));
        cities.add(new RADBaseArea("600001", ctx.getResources().getString(R.string.George_Town)));
        cities.add(new RADBaseArea("600122", ctx.getResources().getString(R.string.Gerugambakkam)));
        cities.add(new RADBaseArea("600086", ctx.getResources().getString(R.string.Gopalapuram)));
        // Government_Estate shares 600002 with Anna_Salai, Chintadripet and Pudupet. Its display
        // text is whatever the Government_Estate string resource holds.
        cities.add(new RADBaseArea("600002", ctx.getResources().getString(R.string.Government_Estate)));
        cities.add(new RADBaseArea("600001", ctx.getResources().getString(R.string.Government_Stanley_Hospital_)));
        cities.add(new RADBaseArea("600073", ctx.getResources().getString(R.string.Gowrivakkam)));
        cities.add(new RADBaseArea("600006", ctx.getResources().getString(R.string.Greams_road)));
        // Guduvanchery's code begins with 603 rather than 600. Nothing here restricts codes to one
        // prefix, and other prefixes appear below, such as 602117, 603004 and 601203.
        cities.add(new RADBaseArea("603202", ctx.getResources().getString(R.string.Guduvanchery)));
        cities.add(new RADBaseArea("600032", ctx.getResources().getString(R.string.Guindy)));
        cities.add(new RADBaseArea("600032", ctx.getResources().getString(R.string.Guindy_Industrial_Estate)));
        cities.add(new RADBaseArea("600064", ctx.getResources().getString(R.string.Hasthinapuram_)));
        cities.add(new RADBaseArea("600104", ctx.getResources().getString(R.string.High_Court_Madras)));
        cities.add(new RADBaseArea("600017", ctx.getResources().getString(R.string.Hindi_Prachara_Sabha)));
        // ICF and IIT_Madras have upper-case resource names yet sit between Hindi_Prachara_Sabha
        // and Indra_Nagar_Adayar. This confirms that the ordering ignores case.
        cities.add(new RADBaseArea("600038", ctx.getResources().getString(R.string.ICF)));
        cities.add(new RADBaseArea("600036", ctx.getResources().getString(R.string.IIT_Madras)));
        cities.add(new RADBaseArea("600020", ctx.getResources().getString(R.string.Indra_Nagar_Adayar)));
        cities.add(new RADBaseArea("600115", ctx.getResources().getString(R.string.Injambakkam)));
        cities.add(new RADBaseArea("600045", ctx.getResources().getString(R.string.Irumbuliyur)));
        cities.add(new RADBaseArea("602117", ctx.getResources().getString(R.string.Irungattukottai_)));
        cities.add(new RADBaseArea("600056", ctx.getResources().getString(R.string.Iyyapanthangal)));
        cities.add(new RADBaseArea("600014", ctx.getResources().getString(R.string.Jam_Bazaar)));
        cities.add(new RADBaseArea("600082", ctx.getResources().getString(R.string.Jawahar_Nagar)));
        // K_K_Nagar heads the K block because the underscore ranks below letters when case is
        // ignored. The same rule puts G_K_M_Colony_ first among the G entries and T_Nagar before
        // Tambaram.
        cities.add(new RADBaseArea("600078", ctx.getResources().getString(R.string.K_K_Nagar)));
        cities.add(new RADBaseArea("600047", ctx.getResources().getString(R.string.Kadaperi)));
        cities.add(new RADBaseArea("600019", ctx.getResources().getString(R.string.Kaladipet)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Kandigai)));
        cities.add(new RADBaseArea("600097", ctx.getResources().getString(R.string.Kannagi_Nagar)));
        cities.add(new RADBaseArea("600130", ctx.getResources().getString(R.string.Karanai)));
        cities.add(new RADBaseArea("600097", ctx.getResources().getString(R.string.Karapakkam)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Kasbapuram)));
        cities.add(new RADBaseArea("600013", ctx.getResources().getString(R.string.Kasimedu)));
        // Kasturba_Nagar shares 600059 with LIC_Colony_Tambaram_ and
        // Madras_Christian_College_Tambaram_ further down, so several unrelated-looking names map
        // to one code.
        cities.add(new RADBaseArea("600059", ctx.getResources().getString(R.string.Kasturba_Nagar)));
        cities.add(new RADBaseArea("600057", ctx.getResources().getString(R.string.Kathivakkam)));
        cities.add(new RADBaseArea("603203", ctx.getResources().getString(R.string.Kattankulathur)));
        cities.add(new RADBaseArea("600069", ctx.getResources().getString(R.string.Kavanur)));
        cities.add(new RADBaseArea("603103", ctx.getResources().getString(R.string.Kazhipattur)));
        cities.add(new RADBaseArea("600117", ctx.getResources().getString(R.string.Keelkattalai)));
        cities.add(new RADBaseArea("600127", ctx.getResources().getString(R.string.Keerappakkam)));
        cities.add(new RADBaseArea("603103", ctx.getResources().getString(R.string.Kelambakkam)));
        cities.add(new RADBaseArea("600010", ctx.getResources().getString(R.string.Kilpauk)));
        cities.add(new RADBaseArea("600009", ctx.getResources().getString(R.string.Kilpauk_Medical_College)));
        cities.add(new RADBaseArea("600024", ctx.getResources().getString(R.string.Kodambakkam)));
        cities.add(new RADBaseArea("600118", ctx.getResources().getString(R.string.Kodungaiyur)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Kolapakkam)));
        cities.add(new RADBaseArea("600099", ctx.getResources().getString(R.string.Kolathur)));
        cities.add(new RADBaseArea("600122", ctx.getResources().getString(R.string.Kolathuvancheri)));
        // Kondithope shares 600109 with Annanur. Shared codes do not follow alphabetical
        // neighbours, so sorting by name does not group entries by code.
        cities.add(new RADBaseArea("600109", ctx.getResources().getString(R.string.Kondithope)));
        cities.add(new RADBaseArea("600080", ctx.getResources().getString(R.string.Korattur)));
        cities.add(new RADBaseArea("600021", ctx.getResources().getString(R.string.Korukkupet)));
        cities.add(new RADBaseArea("600012", ctx.getResources().getString(R.string.Kosapet)));
        cities.add(new RADBaseArea("600041", ctx.getResources().getString(R.string.Kottivakkam)));
        cities.add(new RADBaseArea("600085", ctx.getResources().getString(R.string.Kotturpuram)));
        cities.add(new RADBaseArea("600129", ctx.getResources().getString(R.string.Kovilambakkam)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Kovilancheri)));
        cities.add(new RADBaseArea("600122", ctx.getResources().getString(R.string.Kovur)));
        cities.add(new RADBaseArea("600107", ctx.getResources().getString(R.string.Koyambedu)));
        // Koyembedu_Wholesale_Market has a different code from Koyambedu on the line above, but
        // the same 600092 as Virugambakkam near the end. Neither names nor codes reliably group
        // related areas here.
        cities.add(new RADBaseArea("600092", ctx.getResources().getString(R.string.Koyembedu_Wholesale_Market)));
        cities.add(new RADBaseArea("600005", ctx.getResources().getString(R.string.Krishnampet)));
        cities.add(new RADBaseArea("600069", ctx.getResources().getString(R.string.Kundrathur)));
        cities.add(new RADBaseArea("600099", ctx.getResources().getString(R.string.Lakshmipuram_)));
        cities.add(new RADBaseArea("600059", ctx.getResources().getString(R.string.LIC_Colony_Tambaram_)));
        cities.add(new RADBaseArea("600034", ctx.getResources().getString(R.string.Loyola_College_)));
        cities.add(new RADBaseArea("600126", ctx.getResources().getString(R.string.Madambakkam)));
        cities.add(new RADBaseArea("600116", ctx.getResources().getString(R.string.Madanandapuram)));
        cities.add(new RADBaseArea("600060", ctx.getResources().getString(R.string.Madhavaram)));
        cities.add(new RADBaseArea("600051", ctx.getResources().getString(R.string.Madhavaram_Milk_Colony)));
        cities.add(new RADBaseArea("600091", ctx.getResources().getString(R.string.Madipakkam)));
        // Some resource identifiers end in an underscore, as here. That suffix exists only in the
        // R constant's name; getString returns whatever text the resource holds, and the
        // underscore is not added to it.
        cities.add(new RADBaseArea("600059", ctx.getResources().getString(R.string.Madras_Christian_College_Tambaram_)));
        cities.add(new RADBaseArea("600003", ctx.getResources().getString(R.string.Madras_Medical_College_)));
        cities.add(new RADBaseArea("600005", ctx.getResources().getString(R.string.Madras_University_)));
        cities.add(new RADBaseArea("600127", ctx.getResources().getString(R.string.Madurapakkam)));
        cities.add(new RADBaseArea("600095", ctx.getResources().getString(R.string.Maduravoyal)));
        // Mahindra_World_City_Kanchipuram uses 603004, one of the codes outside the 600 prefix. It
        // is kept in alphabetical position with everything else, not grouped by code.
        cities.add(new RADBaseArea("603004", ctx.getResources().getString(R.string.Mahindra_World_City_Kanchipuram)));
        cities.add(new RADBaseArea("600069", ctx.getResources().getString(R.string.Malayambakkam)));
        cities.add(new RADBaseArea("600127", ctx.getResources().getString(R.string.Mambakkam)));
        cities.add(new RADBaseArea("600068", ctx.getResources().getString(R.string.Manali)));
        cities.add(new RADBaseArea("600103", ctx.getResources().getString(R.string.Manali_New_Town)));
        cities.add(new RADBaseArea("600116", ctx.getResources().getString(R.string.Manapakkam)));
        cities.add(new RADBaseArea("600004", ctx.getResources().getString(R.string.Mandaveli)));
        cities.add(new RADBaseArea("600122", ctx.getResources().getString(R.string.Mangadu)));
        cities.add(new RADBaseArea("600001", ctx.getResources().getString(R.string.Mannady)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Mannivakkam)));
        cities.add(new RADBaseArea("600126", ctx.getResources().getString(R.string.Mappedu)));
        cities.add(new RADBaseArea("603209", ctx.getResources().getString(R.string.Maraimalai_Nagar)));
        cities.add(new RADBaseArea("600068", ctx.getResources().getString(R.string.Mathur)));
        cities.add(new RADBaseArea("600100", ctx.getResources().getString(R.string.Medavakkam)));
        cities.add(new RADBaseArea("600009", ctx.getResources().getString(R.string.Medavakkam_Tank_Road)));
        cities.add(new RADBaseArea("600016", ctx.getResources().getString(R.string.Meenambakkam)));
        cities.add(new RADBaseArea("600127", ctx.getResources().getString(R.string.Melakottiyur)));
        cities.add(new RADBaseArea("600053", ctx.getResources().getString(R.string.Menambedu)));
        // MEPZ_Tambaram_ uses 600045, which is shared with Irumbuliyur, Tambaram, Tambaram_East
        // and Tambaram_West. Its upper-case identifier sorts between Menambedu and Mettupalayam
        // because case is ignored.
        cities.add(new RADBaseArea("600045", ctx.getResources().getString(R.string.MEPZ_Tambaram_)));
        cities.add(new RADBaseArea("600033", ctx.getResources().getString(R.string.Mettupalayam)));
        cities.add(new RADBaseArea("601203", ctx.getResources().getString(R.string.Minjur)));
        cities.add(new RADBaseArea("600003", ctx.getResources().getString(R.string.Mint)));
        cities.add(new RADBaseArea("600037", ctx.getResources().getString(R.string.Mogappair)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Moolacheri)));
        cities.add(new RADBaseArea("600060", ctx.getResources().getString(R.string.Moolakadai)));
        cities.add(new RADBaseArea("600116", ctx.getResources().getString(R.string.Moulivakkam)));
        cities.add(new RADBaseArea("600028", ctx.getResources().getString(R.string.MRC_Nagar)));
        // Mudichur uses 600048, which recurs on more than a dozen entries, from Adhanur to
        // Vengambakkam. A filter on that code returns a large subset of the list.
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Mudichur)));
        cities.add(new RADBaseArea("600125", ctx.getResources().getString(R.string.Mugalivakkam)));
        cities.add(new RADBaseArea("600127", ctx.getResources().getString(R.string.Murugamangalam)));
        cities.add(new RADBaseArea("600001", ctx.getResources().getString(R.string.Muthialpet)));
        cities.add(new RADBaseArea("600004", ctx.getResources().getString(R.string.Mylapore)));
        cities.add(new RADBaseArea("600044", ctx.getResources().getString(R.string.Nagalkeni)));
        cities.add(new RADBaseArea("600069", ctx.getResources().getString(R.string.Nandanam)));
        cities.add(new RADBaseArea("600061", ctx.getResources().getString(R.string.Nangainallur)));
        cities.add(new RADBaseArea("600117", ctx.getResources().getString(R.string.Nanmangalam)));
        cities.add(new RADBaseArea("600130", ctx.getResources().getString(R.string.Natham)));
        // Navalur shares 600130 with Karanai, Natham, Siruseri and Thazambur. Each is still a
        // separate object with its own name.
        cities.add(new RADBaseArea("600130", ctx.getResources().getString(R.string.Navalur)));
        cities.add(new RADBaseArea("600127", ctx.getResources().getString(R.string.Nedungundram)));
        cities.add(new RADBaseArea("600115", ctx.getResources().getString(R.string.Neelankarai)));
        cities.add(new RADBaseArea("600044", ctx.getResources().getString(R.string.Nemilichery)));
        cities.add(new RADBaseArea("600107", ctx.getResources().getString(R.string.Nerkundram)));
        cities.add(new RADBaseArea("600078", ctx.getResources().getString(R.string.Nesapakkam)));
        cities.add(new RADBaseArea("600095", ctx.getResources().getString(R.string.Nolambur)));
        cities.add(new RADBaseArea("600034", ctx.getResources().getString(R.string.Nungambakkam)));
        cities.add(new RADBaseArea("600006", ctx.getResources().getString(R.string.Old_College_Buildings)));
        cities.add(new RADBaseArea("600117", ctx.getResources().getString(R.string.Old_Pallavaram)));
        cities.add(new RADBaseArea("600053", ctx.getResources().getString(R.string.Orgadam)));
        cities.add(new RADBaseArea("600012", ctx.getResources().getString(R.string.Otteri)));
        cities.add(new RADBaseArea("600126", ctx.getResources().getString(R.string.Ottiambakkam)));
        cities.add(new RADBaseArea("600050", ctx.getResources().getString(R.string.Padi)));
        cities.add(new RADBaseArea("600052", ctx.getResources().getString(R.string.Padianallur)));
        // Pakkam uses 602024, which Thiruninravur and Veppampattu also use further down.
        cities.add(new RADBaseArea("602024", ctx.getResources().getString(R.string.Pakkam)));
        cities.add(new RADBaseArea("600041", ctx.getResources().getString(R.string.Palavakkam)));
        cities.add(new RADBaseArea("600043", ctx.getResources().getString(R.string.Pallavaram)));
        cities.add(new RADBaseArea("600100", ctx.getResources().getString(R.string.Pallikaranai)));
        cities.add(new RADBaseArea("600075", ctx.getResources().getString(R.string.Pammal)));
        cities.add(new RADBaseArea("600003", ctx.getResources().getString(R.string.Park_Town)));
        cities.add(new RADBaseArea("600001", ctx.getResources().getString(R.string.Parrys_Corner)));
        cities.add(new RADBaseArea("600005", ctx.getResources().getString(R.string.Parthasarathy_Koil_)));
        cities.add(new RADBaseArea("600072", ctx.getResources().getString(R.string.Paruthipattu)));
        cities.add(new RADBaseArea("600055", ctx.getResources().getString(R.string.Pattabiram)));
        cities.add(new RADBaseArea("600098", ctx.getResources().getString(R.string.Pattaravakkam)));
        cities.add(new RADBaseArea("600004", ctx.getResources().getString(R.string.Pattinambakkam)));
        cities.add(new RADBaseArea("600061", ctx.getResources().getString(R.string.Pazhavanthangal)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Peerkankaranai)));
        cities.add(new RADBaseArea("600011", ctx.getResources().getString(R.string.Perambur)));
        cities.add(new RADBaseArea("600012", ctx.getResources().getString(R.string.Perambur_Barracks)));
        cities.add(new RADBaseArea("600128", ctx.getResources().getString(R.string.Periyapanicheri)));
        cities.add(new RADBaseArea("600100", ctx.getResources().getString(R.string.Perumbakkam)));
        cities.add(new RADBaseArea("600063", ctx.getResources().getString(R.string.Perungalathur)));
        cities.add(new RADBaseArea("600096", ctx.getResources().getString(R.string.Perungudi)));
        cities.add(new RADBaseArea("600127", ctx.getResources().getString(R.string.Polacheri)));
        cities.add(new RADBaseArea("600127", ctx.getResources().getString(R.string.Ponmar)));
        cities.add(new RADBaseArea("600077", ctx.getResources().getString(R.string.Poonamallee)));
        cities.add(new RADBaseArea("600069", ctx.getResources().getString(R.string.Poonthandalam)));
        cities.add(new RADBaseArea("600116", ctx.getResources().getString(R.string.Porur)));
        cities.add(new RADBaseArea("600074", ctx.getResources().getString(R.string.Pozhichalur)));
        cities.add(new RADBaseArea("600053", ctx.getResources().getString(R.string.Prithivipakkam)));
        cities.add(new RADBaseArea("600014", ctx.getResources().getString(R.string.Pudupakkam)));
        cities.add(new RADBaseArea("600002", ctx.getResources().getString(R.string.Pudupet)));
        cities.add(new RADBaseArea("600012", ctx.getResources().getString(R.string.Pulianthope)));
        cities.add(new RADBaseArea("600084", ctx.getResources().getString(R.string.Purasaiwalkam)));
        cities.add(new RADBaseArea("600076", ctx.getResources().getString(R.string.Puthagaram)));
        cities.add(new RADBaseArea("600066", ctx.getResources().getString(R.string.Puzhal)));
        cities.add(new RADBaseArea("600091", ctx.getResources().getString(R.string.Puzhuthivakkam)));
        cities.add(new RADBaseArea("600022", ctx.getResources().getString(R.string.Raj_Bhavan)));
        cities.add(new RADBaseArea("600028", ctx.getResources().getString(R.string.Raja_Annamalai_Puram)));
        // Raj_Bhavan, Raja_Annamalai_Puram and Rajaji_Bhavan_ appear in that order. Each
        // comparison stops at the first differing character, and the underscore ranks below
        // letters.
        cities.add(new RADBaseArea("600090", ctx.getResources().getString(R.string.Rajaji_Bhavan_)));
        cities.add(new RADBaseArea("600073", ctx.getResources().getString(R.string.Rajakilpakkam_)));
        cities.add(new RADBaseArea("600004", ctx.getResources().getString(R.string.Ramakrishna_Mission_Vivekananda_College)));
        cities.add(new RADBaseArea("600089", ctx.getResources().getString(R.string.Ramavaram)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Rathinamangalam)));
        cities.add(new RADBaseArea("600052", ctx.getResources().getString(R.string.Red_Hills)));
        cities.add(new RADBaseArea("600024", ctx.getResources().getString(R.string.Rengarajapuram)));
        cities.add(new RADBaseArea("600003", ctx.getResources().getString(R.string.Ripon_Buildings_)));
        // Royapettah shares 600014 with Avvai_Shanmugam_Salai, Jam_Bazaar, Pudupakkam and
        // Triplicane_South.
        cities.add(new RADBaseArea("600014", ctx.getResources().getString(R.string.Royapettah)));
        cities.add(new RADBaseArea("600013", ctx.getResources().getString(R.string.Royapuram)));
        cities.add(new RADBaseArea("600015", ctx.getResources().getString(R.string.Saidapet)));
        cities.add(new RADBaseArea("600093", ctx.getResources().getString(R.string.Saligramam)));
        cities.add(new RADBaseArea("600004", ctx.getResources().getString(R.string.Santhome)));
        cities.add(new RADBaseArea("600073", ctx.getResources().getString(R.string.Selaiyur)));
        cities.add(new RADBaseArea("603108", ctx.getResources().getString(R.string.Sembakkam)));
        cities.add(new RADBaseArea("600011", ctx.getResources().getString(R.string.Sembiam_)));
        cities.add(new RADBaseArea("600006", ctx.getResources().getString(R.string.Shastri_Bhavan_)));
        cities.add(new RADBaseArea("600030", ctx.getResources().getString(R.string.Shenoy_Nagar)));
        cities.add(new RADBaseArea("600067", ctx.getResources().getString(R.string.Sholavaram)));
        cities.add(new RADBaseArea("600119", ctx.getResources().getString(R.string.Sholinganallur)));
        // SIDCO_Estate shares 600098 with Pattaravakkam. Its upper-case identifier follows
        // Sholinganallur because "sh" precedes "si" when case is ignored.
        cities.add(new RADBaseArea("600098", ctx.getResources().getString(R.string.SIDCO_Estate)));
        cities.add(new RADBaseArea("603204", ctx.getResources().getString(R.string.Singaperumalkoil_)));
        cities.add(new RADBaseArea("600069", ctx.getResources().getString(R.string.Sirukalathur)));
        cities.add(new RADBaseArea("600130", ctx.getResources().getString(R.string.Siruseri)));
        cities.add(new RADBaseArea("600126", ctx.getResources().getString(R.string.Sithalapakkam)));
        cities.add(new RADBaseArea("600074", ctx.getResources().getString(R.string.Sithathur)));
        cities.add(new RADBaseArea("600069", ctx.getResources().getString(R.string.Somangalam)));
        cities.add(new RADBaseArea("600001", ctx.getResources().getString(R.string.Sowcarpet)));
        cities.add(new RADBaseArea("600116", ctx.getResources().getString(R.string.Sri_Ramachandra_University)));
        cities.add(new RADBaseArea("600122", ctx.getResources().getString(R.string.Srinivasapuram_Sriperumbudur)));
        cities.add(new RADBaseArea("602105", ctx.getResources().getString(R.string.Sriperumbudur_)));
        // St_Thomas_Mount shares 600016 with Alandur, Chennai_Airport_ and Meenambakkam. It sorts
        // after Sriperumbudur_ because "sr" precedes "st".
        cities.add(new RADBaseArea("600016", ctx.getResources().getString(R.string.St_Thomas_Mount)));
        cities.add(new RADBaseArea("602106", ctx.getResources().getString(R.string.Sunguvarchatram_)));
        cities.add(new RADBaseArea("600017", ctx.getResources().getString(R.string.T_Nagar)));
        cities.add(new RADBaseArea("600045", ctx.getResources().getString(R.string.Tambaram)));
        cities.add(new RADBaseArea("600045", ctx.getResources().getString(R.string.Tambaram_East)));
        // The Tambaram block shows the codes are not uniform within one name family. Tambaram,
        // Tambaram_East and Tambaram_West use 600045, Tambaram_IAF uses 600046, and
        // Tambaram_Sanitorium shares 600047 with Kadaperi.
        cities.add(new RADBaseArea("600046", ctx.getResources().getString(R.string.Tambaram_IAF)));
        cities.add(new RADBaseArea("600047", ctx.getResources().getString(R.string.Tambaram_Sanitorium)));
        cities.add(new RADBaseArea("600045", ctx.getResources().getString(R.string.Tambaram_West)));
        cities.add(new RADBaseArea("600113", ctx.getResources().getString(R.string.Taramani)));
        cities.add(new RADBaseArea("600018", ctx.getResources().getString(R.string.Teynampet)));
        cities.add(new RADBaseArea("600006", ctx.getResources().getString(R.string.Teynampet_West)));
        cities.add(new RADBaseArea("600122", ctx.getResources().getString(R.string.Thandalam_Mangadu)));
        cities.add(new RADBaseArea("600128", ctx.getResources().getString(R.string.Thandalam_Sriperumbudur)));
        cities.add(new RADBaseArea("600042", ctx.getResources().getString(R.string.Tharamani)));
        cities.add(new RADBaseArea("600128", ctx.getResources().getString(R.string.Tharapakkam)));
        cities.add(new RADBaseArea("600130", ctx.getResources().getString(R.string.Thazambur)));
        cities.add(new RADBaseArea("600061", ctx.getResources().getString(R.string.Thillaiganganagar)));
        cities.add(new RADBaseArea("600040", ctx.getResources().getString(R.string.Thirumangalam)));
        cities.add(new RADBaseArea("600062", ctx.getResources().getString(R.string.Thirumullaivoyal)));
        cities.add(new RADBaseArea("602024", ctx.getResources().getString(R.string.Thiruninravur)));
        cities.add(new RADBaseArea("600041", ctx.getResources().getString(R.string.Thiruvanmiyur)));
        // Thiruvotriyur shares 600019 with Kaladipet and with Wimconagar, the final entry.
        cities.add(new RADBaseArea("600019", ctx.getResources().getString(R.string.Thiruvotriyur)));
        cities.add(new RADBaseArea("600097", ctx.getResources().getString(R.string.Thuraipakkam)));
        cities.add(new RADBaseArea("600113", ctx.getResources().getString(R.string.Tidel_Park_)));
        // Tirumudivakkam and Tiruneermalai both use 600044, as do Bharathipuram, Chrompet and
        // several others.
        cities.add(new RADBaseArea("600044", ctx.getResources().getString(R.string.Tirumudivakkam)));
        cities.add(new RADBaseArea("600044", ctx.getResources().getString(R.string.Tiruneermalai)));
        cities.add(new RADBaseArea("603110", ctx.getResources().getString(R.string.Tiruporur_)));
        cities.add(new RADBaseArea("600043", ctx.getResources().getString(R.string.Tirusulam)));
        cities.add(new RADBaseArea("600077", ctx.getResources().getString(R.string.Tiruverkadu)));
        cities.add(new RADBaseArea("600081", ctx.getResources().getString(R.string.Tondiarpet)));
        cities.add(new RADBaseArea("600005", ctx.getResources().getString(R.string.Triplicane)));
        cities.add(new RADBaseArea("600014", ctx.getResources().getString(R.string.Triplicane_South)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Unamancheri)));
        cities.add(new RADBaseArea("603210", ctx.getResources().getString(R.string.Urapakkam_)));
        cities.add(new RADBaseArea("600119", ctx.getResources().getString(R.string.Uthandi)));
        cities.add(new RADBaseArea("600026", ctx.getResources().getString(R.string.Vadapalani)));
        cities.add(new RADBaseArea("600060", ctx.getResources().getString(R.string.Vadaperumbakkam)));
        cities.add(new RADBaseArea("600087", ctx.getResources().getString(R.string.Valasaravakkam)));
        cities.add(new RADBaseArea("600041", ctx.getResources().getString(R.string.Valmiki_Nagar)));
        cities.add(new RADBaseArea("600095", ctx.getResources().getString(R.string.Vanagaram)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Vandalur)));
        cities.add(new RADBaseArea("600132", ctx.getResources().getString(R.string.Varadharajapuram)));
        // Velachery shares 600042 with Tharamani.
        cities.add(new RADBaseArea("600042", ctx.getResources().getString(R.string.Velachery)));
        cities.add(new RADBaseArea("600077", ctx.getResources().getString(R.string.Velappan_Chavadi)));
        cities.add(new RADBaseArea("600127", ctx.getResources().getString(R.string.Velichi)));
        cities.add(new RADBaseArea("600127", ctx.getResources().getString(R.string.Vengadamangalam)));
        cities.add(new RADBaseArea("600100", ctx.getResources().getString(R.string.Vengaivasal)));
        cities.add(new RADBaseArea("600048", ctx.getResources().getString(R.string.Vengambakkam)));
        cities.add(new RADBaseArea("600012", ctx.getResources().getString(R.string.Venkatesapuram)));
        cities.add(new RADBaseArea("600007", ctx.getResources().getString(R.string.Vepery)));
        cities.add(new RADBaseArea("602024", ctx.getResources().getString(R.string.Veppampattu)));
        cities.add(new RADBaseArea("600103", ctx.getResources().getString(R.string.Vichoor)));
        cities.add(new RADBaseArea("600053", ctx.getResources().getString(R.string.Vijayalakshmipuram)));
        cities.add(new RADBaseArea("600049", ctx.getResources().getString(R.string.Villivakkam)));
        cities.add(new RADBaseArea("600092", ctx.getResources().getString(R.string.Virugambakkam)));
        cities.add(new RADBaseArea("600039", ctx.getResources().getString(R.string.Vyasarpadi)));
        // Wal_Tax_Road is the last entry using 600001, the same code as the OTHERS entry at index
        // 0.
        cities.add(new RADBaseArea("600001", ctx.getResources().getString(R.string.Wal_Tax_Road)));
        cities.add(new RADBaseArea("600021", ctx.getResources().getString(R.string.Washermanpet)));
        cities.add(new RADBaseArea("600083", ctx.getResources().getString(R.string.West_Jafferkhanpet)));
        cities.add(new RADBaseArea("600033", ctx.getResources().getString(R.string.West_Mambalam)));
        // Wimconagar is the final entry. A new entry must reference a string resource that exists,
        // otherwise the R reference fails to compile. It must also go in resource-name order
        // wherever callers rely on the list being sorted.
        cities.add(new RADBaseArea("600019", ctx.getResources().getString(R.string.Wimconagar)));

        // The caller owns the returned list, and every element in it is newly created. The class
        // does not override equals, so entries from two separate calls never compare equal, even
        // when pincode and name match.
        return cities;
    }

}

/*
 * Defines a catalogue of user-facing text for installer screens, where each property is a
 * SetAppTranslationKey built from a key string and an English default text. The entries are
 * grouped by feature: fetching device details from a server, EV charger setup and firmware update,
 * dynamic export compliance registration, commissioning before upgrade, battery charging station
 * sessions, central upgrade, remote access and inverter model selection. There are no methods and
 * no mutable state, so every value is fixed once the class is constructed. Some defaults contain
 * {0} placeholders, \n line breaks or HTML tags, and the code that displays them has to handle
 * these.
 */
package translations

/**
 * Extends KmmTranslationKeys. Every val below is initialized in declaration order when an instance
 * is constructed, so each instance calls SetAppTranslationKey once per property and the properties
 * can only be read afterwards.
 */
class SetAppKmmTranslationsKeys : KmmTranslationKeys() {
    /**
     * The key string matches the property name here and in most entries, but only the key string
     * is passed on. Renaming the Kotlin property alone leaves the key unchanged, and editing the
     * key alone leaves the property name unchanged, so the two must be edited together to stay in
     * step.
     */
    val API_Activator_Enter_Details_Screen_Fetch_From_Server_Button =
        SetAppTranslationKey(
            key = "API_Activator_Enter_Details_Screen_Fetch_From_Server_Button",
            default = "Fetch From Server",
        )

    /**
     * Title for the progress state of the server fetch. Its companion wait text,
     * API_Activator_QR_Fetch_From_Server_Please_Wait_Text, is declared further down, after the EV
     * charger group. Declaration order has no effect because each val is built on its own.
     */
    val API_Activator_QR_Fetch_From_Server_Title =
        SetAppTranslationKey(
            key = "API_Activator_QR_Fetch_From_Server_Title",
            default = "Fetching Device Details",
        )

    /**
     * Starts the failure group: a title, a short explanatory text and three bullets. Each part has
     * its own key, so a screen can show any subset of them.
     */
    val API_Activator_QR_Fetch_From_Server_Failure_Title =
        SetAppTranslationKey(
            key = "API_Activator_QR_Fetch_From_Server_Failure_Title",
            default = "Fetching details failed",
        )

    val API_Activator_QR_Fetch_From_Server_Failure_Text =
        SetAppTranslationKey(
            key = "API_Activator_QR_Fetch_From_Server_Failure_Text",
            default = "could not fetch the device details from our servers",
        )

    /**
     * Bullet1 and Bullet2 both end with ", or" and Bullet3 has no connector, so the texts read
     * correctly only in the order 1, 2, 3. Reordering the bullets or dropping the last one leaves
     * a dangling "or".
     */
    val API_Activator_QR_Fetch_From_Server_Failure_Bullet1 =
        SetAppTranslationKey(
            key = "API_Activator_QR_Fetch_From_Server_Failure_Bullet1",
            default = "Verify your mobile has internet connection and try again, or",
        )

    val API_Activator_QR_Fetch_From_Server_Failure_Bullet2 =
        SetAppTranslationKey(
            key = "API_Activator_QR_Fetch_From_Server_Failure_Bullet2",
            default = "Type in manually the inverter details, or",
        )

    /**
     * This bullet names a company in its default. Translations keep that name as written in the
     * default rather than taking it from any field.
     */
    val API_Activator_QR_Fetch_From_Server_Failure_Bullet3 =
        SetAppTranslationKey(
            key = "API_Activator_QR_Fetch_From_Server_Failure_Bullet3",
            default = "Contact Sunvolt support and request for SetApp QR code link",
        )

    /**
     * Warning shown while the charger is being processed.
     * API_Activator_EV_AU_Upgrade_Status_Warning carries almost the same sentence under its own
     * key, so the two screens can be worded and translated independently.
     */
    val API_Activator_EV_AU_Processing_Warning =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Processing_Warning",
            default = "Don’t Disconnect or restart the charger",
        )

    /**
     * The default contains a \n between two phrases, so it displays on two lines wherever line
     * breaks are honoured. A translation that leaves out the \n puts both phrases on one line.
     */
    val API_Activator_EV_AU_Processing_Please_Wait =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Processing_Please_Wait",
            default = "This may take up to 30 sec \n Please wait",
        )

    /**
     * Title of the charger-not-detected state. It is followed by four checklist texts numbered
     * Text1 to Text4, each stored under a separate key.
     */
    val API_Activator_EV_AU_Charger_Not_Detected_Title =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Charger_Not_Detected_Title",
            default = "Charger not detected",
        )

    val API_Activator_EV_AU_Charger_Not_Detected_Text1 =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Charger_Not_Detected_Text1",
            default = "Make sure the EV Charger is powered ON (AC ON)",
        )

    /**
     * Unlike Text1, Text3 and Text4, both this property name and its key include an extra
     * Processing_ segment. The four checklist texts therefore do not share a single naming
     * pattern, and this entry has to be referenced through its own property.
     */
    val API_Activator_EV_AU_Processing_Charger_Not_Detected_Text2 =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Processing_Charger_Not_Detected_Text2",
            default = "Ensure DIP switch 1.3 of the EV Charger is set to ON.",
        )

    /**
     * The + joins two literals only to keep the source lines short. The first literal ends with
     * "the " and the second starts with "charger", so the joined text is a single sentence with
     * one space between those words and no line break.
     */
    val API_Activator_EV_AU_Charger_Not_Detected_Text3 =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Charger_Not_Detected_Text3",
            default = "Verify that the Ethernet/LSA+ cable is plugged in. For Wi-Fi communication please connect to the " +
                "charger WebUI to set it.",
        )

    val API_Activator_EV_AU_Charger_Not_Detected_Text4 =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Charger_Not_Detected_Text4",
            default = "Make sure both the charger and inverter are on the same network.",
        )

    val API_Activator_EV_AU_Go_To_Charger_Manual =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Go_To_Charger_Manual",
            default = "Go to charger manual",
        )

    val API_Activator_EV_AU_Scan_Inverter_QR =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Scan_Inverter_QR",
            default = "Scan Inverter QR",
        )

    /**
     * The default contains a {0} placeholder inside the parentheses, so the text needs one value
     * substituted before it is displayed. Any translation must keep {0}, or the substituted value
     * has nowhere to go.
     */
    val API_Activator_EV_AU_Upgrade_Status_Title =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Status_Title",
            default = "Updating charger Firmware ({0} min)",
        )

    /**
     * Same wording as API_Activator_EV_AU_Processing_Warning except for letter case. Keeping it
     * under its own key lets the firmware update screen be translated separately from the
     * processing screen.
     */
    val API_Activator_EV_AU_Upgrade_Status_Warning =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Status_Warning",
            default = "Don’t disconnect or restart the charger",
        )

    /**
     * Failure title for the firmware update. The instruction below is a separate key, so the title
     * and the instruction can be shown or restyled independently.
     */
    val API_Activator_EV_AU_Upgrade_Failed_Title =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Failed_Title",
            default = "Failed to update firmware",
        )

    val API_Activator_EV_AU_Upgrade_Failed_Instruction =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Failed_Instruction",
            default = "Please contact support for assistance",
        )

    /**
     * Headline shown when the firmware update completed.
     * API_Activator_EV_AU_Upgrade_Done_Partially_Top_Text is the alternative headline, so exactly
     * one of the two is chosen for each outcome.
     */
    val API_Activator_EV_AU_Upgrade_Done_Top_Text =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Done_Top_Text",
            default = "Firmware updated",
        )

    val API_Activator_EV_AU_Upgrade_Done_Partially_Top_Text =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Done_Partially_Top_Text",
            default = "Firmware partially updated",
        )

    /**
     * The first literal ends with \n, so the joined default shows as two lines: a pairing
     * instruction, then the reason for pairing. A translation should keep the break in the same
     * place.
     */
    val API_Activator_EV_AU_Upgrade_Done_Main_Text =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Done_Main_Text",
            default = "Next, connect to the inverter with the app and use the Device Manager to pair the charger with the inverter.\n" +
                "     This will enable charger smart energy local control by the inverter.",
        )

    /**
     * Warning for the partial outcome, also split across two lines by \n. It asks for the same
     * pairing step as the main done text, plus a request to contact support.
     */
    val API_Activator_EV_AU_Upgrade_Done_Partially_Warning =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Done_Partially_Warning",
            default = "Update partially successful.\n" +
                "     Please pair the inverter to the charger and then contact support for further assistance",
        )

    val API_Activator_EV_AU_Upgrade_Done_Title =
        SetAppTranslationKey(
            key = "PI_Activator_EV_AU_Upgrade_Done_Title",
            default = "Pair Charger to Inverter",
        )

    /**
     * The installation-done group has three parts: a title, a label for the firmware version, and
     * an instruction line. The label has no placeholder, so the version value itself must be shown
     * next to it rather than inserted into it.
     */
    val API_Activator_EV_AU_Upgrade_Installation_Done_Title =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Installation_Done_Title",
            default = "Installation Done",
        )

    val API_Activator_EV_AU_Upgrade_Installation_Done_Fw_Version =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Installation_Done_Fw_Version",
            default = "Firmware version",
        )

    val API_Activator_EV_AU_Upgrade_Installation_Done_Instruction =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Installation_Done_Instruction",
            default = "You charger is successfully installed",
        )

    /**
     * A generic wait message for data loading in the charger upgrade flow. It is separate from the
     * QR fetch wait text that follows, even though both ask the user to wait.
     */
    val API_Activator_EV_AU_Upgrade_Fetching_Data_Please_Wait =
        SetAppTranslationKey(
            key = "API_Activator_EV_AU_Upgrade_Fetching_Data_Please_Wait",
            default = "Fetching data. Please wait",
        )

    /**
     * Belongs to the QR fetch-from-server group above, even though it is declared here. Its
     * default gives an expected duration, which is written into the text and not enforced by
     * anything in this class.
     */
    val API_Activator_QR_Fetch_From_Server_Please_Wait_Text =
        SetAppTranslationKey(
            key = "API_Activator_QR_Fetch_From_Server_Please_Wait_Text",
            default = "Please wait, This may take up to 1 min",
        )

    /**
     * The support resources texts form a screen title, a menu option title with its subtitle, and
     * a drawer title. Each is stored under its own key even where the wording overlaps.
     */
    val API_Activator_Support_Resources_Screen_Title =
        SetAppTranslationKey(
            key = "API_Activator_Support_Resources_Screen_Title",
            default = "Installation Resources",
        )

    val API_Activator_Support_Resources_Option_Title =
        SetAppTranslationKey(
            key = "API_Activator_Support_Resources_Option_Title",
            default = "Go to Installation Resources",
        )

    val API_Activator_Support_Resources_Option_Sub_Title =
        SetAppTranslationKey(
            key = "API_Activator_Support_Resources_Option_Sub_Title",
            default = "Find device specific resources to help with your site installation and commissioning.",
        )

    val API_Activator_Installation_ToolKit_Drawer_Title =
        SetAppTranslationKey(
            key = "API_Activator_Installation_ToolKit_Drawer_Title",
            default = "Installation Toolkit",
        )

    /**
     * Starts the dynamic export compliance group: introductory texts, utility and NMI input hints,
     * a help sheet about finding the NMI, save results and validation dialogs.
     */
    val API_Activator_Csip_Title =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Title",
            default = "Dynamic exports compliance",
        )

    /**
     * Short form of the introduction. API_Activator_Csip_Text1_Expanded begins with this exact
     * sentence and adds a second line, so any change here has to be copied there to keep the
     * collapsed and expanded forms consistent.
     */
    val API_Activator_Csip_Text1 =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Text1",
            default = "The government of South Australia has introduced new Dynamic Exports requirements that will come effect from 1 July 2023.",
        )

    /**
     * The first literal repeats Text1 and ends with \n, so the expanded text shows the short
     * sentence, a line break, and then the extra detail. Show_More and Show_Less further down
     * provide the labels for switching between the two forms.
     */
    val API_Activator_Csip_Text1_Expanded =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Text1_Expanded",
            default = "The government of South Australia has introduced new Dynamic Exports requirements that will come effect from 1 July 2023.\n" +
                "This will require all new and upgrade electricity generating plant to be capable of receiving and adhering to site export communicated via the local utility",
        )

    val API_Activator_Csip_Text2 =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Text2",
            default = "The registration is currently mandatory in South Australia.",
        )

    /**
     * States a retention period as plain text. This class stores no data and applies no timer, so
     * the sentence only describes behaviour that lives in other code.
     */
    val API_Activator_Csip_Data_Stored_Text =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Data_Stored_Text",
            default = "The data will be store for the next 30 days only.",
        )

    val API_Activator_Csip_Select_Utility_Hint =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Select_Utility_Hint",
            default = "Select Utility Name",
        )

    /**
     * Hint shown inside the NMI input field. The next entry is the button label that opens the
     * help sheet about where the NMI can be found.
     */
    val API_Activator_Csip_Enter_Nmi_Hint =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Enter_Nmi_Hint",
            default = "Enter NMI",
        )

    val API_Activator_Csip_Show_Where_To_Find_Nmi_Button =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Show_Where_To_Find_Nmi_Button",
            default = "Show me where to find the NMI",
        )

    val API_Activator_Csip_Find_Nmi_Sheet_Title =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Find_Nmi_Sheet_Title",
            default = "Where do I find the NMI?",
        )

    val API_Activator_Csip_Find_Nmi_Sheet_Text1 =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Find_Nmi_Sheet_Text1",
            default = "You can find the NMI on the system owner electricity bill.",
        )

    /**
     * Text2 and Text3 are short labels rather than sentences: a section name and the full field
     * name of the NMI. Unlike Text1, they read as captions.
     */
    val API_Activator_Csip_Find_Nmi_Sheet_Text2 =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Find_Nmi_Sheet_Text2",
            default = "Supply Details",
        )

    val API_Activator_Csip_Find_Nmi_Sheet_Text3 =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Find_Nmi_Sheet_Text3",
            default = "National Metering Identifier (NMI)",
        )

    val API_Activator_Csip_NMI_Saved_Successfully =
        SetAppTranslationKey(
            key = "API_Activator_Csip_NMI_Saved_Successfully",
            default = "NMI Saved Successfully",
        )

    val API_Activator_Csip_Save_Failed_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Save_Failed_Dialog_Title",
            default = "Saving Failed",
        )

    /**
     * Two sentences separated by \n: a connectivity retry hint first, then a fallback of storing
     * the NMI and skipping the step.
     */
    val API_Activator_Csip_Save_Failed_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Save_Failed_Dialog_Body",
            default = "Please Verify your mobile has internet connection and try again.\n" +
                "In case the issue persists, store the NMI and skip this process",
        )

    val API_Activator_Csip_NMI_Invalid_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_Csip_NMI_Invalid_Dialog_Title",
            default = "Incomplete info",
        )

    /**
     * The text states the accepted NMI lengths, but no check happens in this class. If the
     * validation rule elsewhere changes, this default and its translations have to be updated by
     * hand to match.
     */
    val API_Activator_Csip_NMI_Invalid_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_Csip_NMI_Invalid_Dialog_Body",
            default = "Please enter a 10 or 11 characters NMI.\n" +
                "If it’s not relevant for this installation or you don’t have this info you can tap the Skip button.",
        )

    /**
     * Show_More and Show_Less are a pair of toggle labels, and only one of them applies at a time,
     * depending on whether the expanded text is shown.
     */
    val API_Activator_Csip_Show_More =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Show_More",
            default = "Show More",
        )

    val API_Activator_Csip_Show_Less =
        SetAppTranslationKey(
            key = "API_Activator_Csip_Show_Less",
            default = "Show Less",
        )

    /**
     * Starts the commissioning-before-upgrade group: an intro screen, an options screen, a fetch
     * of the conditions with its progress and failure texts, a not-permitted screen, and a
     * confirmation dialog.
     */
    val API_Activator_CBU_Intro_Title =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Intro_Title",
            default = "Commissioning Before Upgrade Pilot",
        )

    val API_Activator_CBU_Intro_Text1 =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Intro_Text1",
            default = "Congratulations, you were added to the Commissioning Before Upgrade Pilot.",
        )

    val API_Activator_CBU_Intro_Text2 =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Intro_Text2",
            default = "if you would like to upgrade the systen betore commissioning. you can tap Upgrade now.",
        )

    /**
     * Intro_Text2 refers to this button by its label. If this default changes, the sentence in
     * Intro_Text2 should change with it.
     */
    val API_Activator_CBU_Upgrade_Now_Button =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Upgrade_Now_Button",
            default = "Upgrade now.",
        )

    val API_Activator_CBU_Questions_Title =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Questions_Title",
            default = "Commissioning Before Upgrade Options",
        )

    val API_Activator_CBU_Questions_Skip_Upgrade_Button =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Questions_Skip_Upgrade_Button",
            default = "Commission (SKIP upgrade)",
        )

    /**
     * The failure title, Text1 and Text2 make up one failure screen. Text2 tells the user to tap
     * Retry, but the Retry label is not defined in this group.
     */
    val API_Activator_CBU_Fetch_Failed_Title =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Fetch_Failed_Title",
            default = "Upgrade Later conditions missing",
        )

    val API_Activator_CBU_Fetch_Failed_Text1 =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Fetch_Failed_Text1",
            default = "To check if Upgrade Later is needed and permitted, SetApp needs to communicate with Sunvolt " +
                "servers Later conditions missing",
        )

    val API_Activator_CBU_Fetch_Failed_Text2 =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Fetch_Failed_Text2",
            default = "Please verify vour mobile has internet connection and tap 'Retry.",
        )

    /**
     * Title shown while the conditions download. API_Activator_CBU_Fetch_Data_Please_Waite is the
     * matching wait line, and its property name and key use the same spelling.
     */
    val API_Activator_CBU_Fetch_Data_Title =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Fetch_Data_Title",
            default = "Downloading Upgrade Later conditions",
        )

    val API_Activator_CBU_Fetch_Data_Please_Waite =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Fetch_Data_Please_Waite",
            default = "This may take up-to 30sec",
        )

    val API_Activator_CBU_Not_Permitted_Title =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Not_Permitted_Title",
            default = "Upgrade and Commissioning",
        )

    val API_Activator_CBU_Not_Permitted_Text1 =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Not_Permitted_Text1",
            default = "The svstem configuration needs upgrade before commissioning",
        )

    val API_Activator_CBU_Confirmation_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Confirmation_Dialog_Title",
            default = "Commissioning Before Upgrade Confirmation",
        )

    /**
     * Body of the confirmation dialog. The two literals are joined by +, and the dialog's two
     * actions use the Ok and Back labels declared right after this entry.
     */
    val API_Activator_CBU_Confirmation_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Confirmation_Dialog_Body",
            default = "Important: Selecting incorrect system type, may force firmware upgrade during " +
                " commissioning or even cause the system to malfunction.",
        )

    val API_Activator_CBU_Confirmation_Dialog_Ok_Button =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Confirmation_Dialog_Ok_Button",
            default = "Understood, continue",
        )

    val API_Activator_CBU_Confirmation_Dialog_Back_Button =
        SetAppTranslationKey(
            key = "API_Activator_CBU_Confirmation_Dialog_Back_Button",
            default = "Back",
        )

    val API_Activator_Agile_Environment_Selection_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_Agile_Environment_Selection_Dialog_Title",
            default = "Attention",
        )

    /**
     * The default contains {0}, which needs the name of the files bundle substituted before
     * display. Translations must keep the placeholder, and the sentence that follows it is
     * attached with a leading space.
     */
    val API_Activator_Agile_Environment_Selection_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_Agile_Environment_Selection_Dialog_Body",
            default = "You are about to switch to {0} files bundle. " +
                "Please make sure you have a working internet connection.",
        )

    /**
     * Starts the battery charging station group: a charger list, session status labels and
     * buttons, one dialog per failure kind, picture capture and upload, session end, and banners.
     */
    val API_Activator_Rss_Charger_Charger_List_Screen_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_List_Screen_Title",
            default = "Chargers",
        )

    val API_Activator_Rss_Charger_Charger_List_Screen_No_Charger_Defined =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_List_Screen_No_Charger_Defined",
            default = "Charger not defined",
        )

    /**
     * Status labels used for sessions. Connected, Session Running and Session Ended are three
     * separate keys, so a screen picks one per state instead of building the text.
     */
    val API_Activator_Rss_Charger_Charger_Status_Sessions_Header =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Sessions_Header",
            default = "Battery Sessions",
        )

    val API_Activator_Rss_Charger_Charger_Status_Session_Ended =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Session_Ended",
            default = "Session Ended",
        )

    val API_Activator_Rss_Charger_Charger_Status_Connected =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Connected",
            default = "Connected",
        )

    val API_Activator_Rss_Charger_Charger_Status_Session_Running =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Session_Running",
            default = "Session Running",
        )

    val API_Activator_Rss_Charger_Charger_Status_Start_Session_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Start_Session_Button",
            default = "Start",
        )

    val API_Activator_Rss_Charger_Charger_Status_Abort_Session_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Abort_Session_Button",
            default = "Abort",
        )

    val API_Activator_Rss_Charger_Charger_Status_Disconnect_Battery_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Disconnect_Battery_Button",
            default = "Disconnect Battery",
        )

    /**
     * Each failure dialog has its own title, body and button keys, even where the defaults repeat,
     * such as "Error" and "Ok". This allows each dialog to be worded differently in a translation
     * without affecting the others.
     */
    val API_Activator_Rss_Charger_Charger_Status_Remove_Battery_Failure_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Remove_Battery_Failure_Dialog_Title",
            default = "Error",
        )

    val API_Activator_Rss_Charger_Charger_Status_Remove_Battery_Failure_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Remove_Battery_Failure_Dialog_Body",
            default = "Remove Battery failed, please try again",
        )

    val API_Activator_Rss_Charger_Charger_Status_Remove_Battery_Failure_Dialog_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Remove_Battery_Failure_Dialog_Button",
            default = "Ok",
        )

    val API_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Title",
            default = "Abort Charging process",
        )

    /**
     * The body names the "Abort" and "Cancel" buttons by their labels, and those labels come from
     * the two entries that follow. If either label changes, this text must change in the same way.
     */
    val API_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Body",
            default = "By pressing on the “Abort” button, the charging process will stop and return to the first step in " +
                "the process. Press “Cancel” to continue with the charging process.",
        )

    val API_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Cancel =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Cancel",
            default = "Cancel",
        )

    val API_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Abort =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Abort",
            default = "Abort",
        )

    val API_Activator_Rss_Charger_Charger_Status_Abort_Failure_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Abort_Failure_Dialog_Title",
            default = "Abort Process Failed",
        )

    /**
     * Has the same default as API_Activator_Rss_Charger_Charger_Status_Start_Failure_Dialog_Body,
     * but separate keys keep the abort failure and the start failure translatable on their own.
     */
    val API_Activator_Rss_Charger_Charger_Status_Abort_Failure_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Abort_Failure_Dialog_Body",
            default = "Something went wrong.\n" +
                "Please verify the connectivity with the battery and try again",
        )

    val API_Activator_Rss_Charger_Charger_Status_Abort_Failure_Dialog_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Abort_Failure_Dialog_Button",
            default = "Ok",
        )

    val API_Activator_Rss_Charger_Charger_Status_Start_Failure_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Start_Failure_Dialog_Title",
            default = "Error",
        )

    val API_Activator_Rss_Charger_Charger_Status_Start_Failure_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Start_Failure_Dialog_Body",
            default = "Something went wrong.\n" +
                "Please verify the connectivity with the battery and try again",
        )

    val API_Activator_Rss_Charger_Charger_Status_Start_Failure_Dialog_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Start_Failure_Dialog_Button",
            default = "Ok",
        )

    val API_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Title",
            default = "Attention",
        )

    /**
     * Three literals, each ending with \n except the last, so the dialog shows three lines: the
     * detection problem, the requirement for a commissioned battery, and the one-battery limit.
     */
    val API_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Body",
            default = "Battery was not detected for charging,\n" +
                "In order to start the charging procedure, a battery must be commissioned.\n" +
                "The charging session is limited to one commissioned battery at a time.",
        )

    val API_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Retry =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Retry",
            default = "Retry",
        )

    /**
     * The default describes where the button leads, and this label works together with the Retry
     * entry above as the dialog's two choices.
     */
    val API_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Giveup =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Giveup",
            default = "Back To Scan QR Code",
        )

    val API_Activator_Rss_Charger_Exit_Warning_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Exit_Warning_Dialog_Title",
            default = "Attention",
        )

    /**
     * Four literals joined by +, with a trailing space ending each of the first three sentences,
     * so the result reads as one paragraph without line breaks.
     */
    val API_Activator_Rss_Charger_Exit_Warning_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Exit_Warning_Dialog_Body",
            default = "By pressing on the “Back” button, you will exit the charging procedure. " +
                "You may return to this step by reconnecting to the charger. " +
                "Please note that the charging procedure must be fully completed in " +
                "order to comply with warranty conditions",
        )

    val API_Activator_Rss_Charger_Drawer_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Drawer_Title",
            default = "Battery Charging Station",
        )

    /**
     * Battery, Charger and Seconds are single-word labels with no feature prefix, so they can be
     * combined with other texts, such as a value followed by Seconds.
     */
    val API_Activator_Battery =
        SetAppTranslationKey(
            key = "API_Activator_Battery",
            default = "Battery",
        )

    val API_Activator_Charger =
        SetAppTranslationKey(
            key = "API_Activator_Charger",
            default = "Charger",
        )

    val API_Activator_Seconds =
        SetAppTranslationKey(
            key = "API_Activator_Seconds",
            default = "Seconds",
        )

    val API_Activator_Rss_Charger_Turn_Off_Battery_Screen_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Turn_Off_Battery_Screen_Title",
            default = "Turn Off Battery",
        )

    /**
     * The default is HTML: a paragraph followed by two ordered lists of steps. The screen that
     * shows it has to render markup, and any translation must keep the tags intact so the lists
     * still display as steps.
     */
    val API_Activator_Rss_Charger_Turn_Off_Battery_Screen_Body =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Turn_Off_Battery_Screen_Body",
            default = "<p>At the end of the charging process, the battery must be turned off: " +
                "<ol> " +
                "<li>Turn the I/O switch to the OFF position</li> " +
                "<li>Turn off (down) the circuit breaker</li> " +
                "</ol> " +
                "<p>For verification</p> " +
                "<ol> " +
                "<li>Take a picture of the battery I/O switch and the circuit breaker while they are at the OFF position.</li> " +
                "<li>Include the battery Serial Number label in the picture, as presented in the diagram above</li> " +
                "</ol> " +
                "</p>",
        )

    val API_Activator_Rss_Charger_Turn_Off_Battery_Screen_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Turn_Off_Battery_Screen_Button",
            default = "Take a Picture",
        )

    /**
     * Title of the capture screen. The same "Take a Picture" default is also used for the button
     * on the previous screen and the capture button below, each under its own key.
     */
    val API_Activator_Rss_Charger_Take_Picture_Screen_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Take_Picture_Screen_Title",
            default = "Take a Picture",
        )

    val API_Activator_Rss_Charger_Take_Picture_Screen_Help_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Take_Picture_Screen_Help_Button",
            default = "Show me what to photo",
        )

    /**
     * Help_Info and Screen_Text have identical defaults, and both repeat the verification steps
     * from the HTML body above in plain text. If the photo instructions change, all three need to
     * be updated.
     */
    val API_Activator_Rss_Charger_Take_Picture_Screen_Help_Info =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Take_Picture_Screen_Help_Info",
            default = "Take a picture of the battery I/O switch and the circuit breaker while they are at the OFF " +
                "position. Include the battery Serial Number label in the picture.",
        )

    val API_Activator_Rss_Charger_Take_Picture_Screen_Text =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Take_Picture_Screen_Text",
            default = "Take a picture of the battery I/O switch and the circuit breaker while they are at the OFF " +
                "position. Include the battery Serial Number label in the picture.",
        )

    val API_Activator_Rss_Charger_Take_Picture_Screen_Take_Pic_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Take_Picture_Screen_Take_Pic_Button",
            default = "Take a Picture",
        )

    /**
     * Retake and Send Picture are the two actions after a capture. The upload success text and
     * failure dialog then report the result of sending.
     */
    val API_Activator_Rss_Charger_Take_Picture_Screen_Retake_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Take_Picture_Screen_Retake_Button",
            default = "Retake",
        )

    val API_Activator_Rss_Charger_Take_Picture_Screen_Upload_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Take_Picture_Screen_Upload_Button",
            default = "Send Picture",
        )

    val API_Activator_Rss_Charger_Take_Picture_Screen_Upload_Success =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Take_Picture_Screen_Upload_Success",
            default = "Uploaded Successfully",
        )

    val API_Activator_Rss_Charger_Take_Picture_Screen_Upload_Failure_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Take_Picture_Screen_Upload_Failure_Dialog_Title",
            default = "Uploading A Picture",
        )

    val API_Activator_Rss_Charger_Take_Picture_Screen_Upload_Failure_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Take_Picture_Screen_Upload_Failure_Dialog_Body",
            default = "Something went wrong.\n" +
                "Please try to upload the picture again",
        )

    val API_Activator_Rss_Charger_Take_Picture_Screen_Upload_Failure_Dialog_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Take_Picture_Screen_Upload_Failure_Dialog_Button",
            default = "Ok",
        )

    val API_Activator_Rss_Charger_Session_Ended_Screen_Title =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Session_Ended_Screen_Title",
            default = "Charge Session Ended",
        )

    val API_Activator_Rss_Charger_Session_Ended_Screen_Charged_Text =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Session_Ended_Screen_Charged_Text",
            default = "Charged",
        )

    /**
     * Final explanation on the session-ended screen. Done, the next entry, is its only button
     * label in this group.
     */
    val API_Activator_Rss_Charger_Session_Ended_Screen_Bottom_Text =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Session_Ended_Screen_Bottom_Text",
            default = "The battery is now charged to the required state of energy. It is now safe to disconnect the battery from the charger.",
        )

    val API_Activator_Rss_Charger_Session_Ended_Screen_Button =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Session_Ended_Screen_Button",
            default = "Done",
        )

    /**
     * The banner refers to the labels "More Actions" and "Battery Charging Mode", which are
     * defined by the WebView_More_Actions entries below. A change to either label should be
     * reflected in this text.
     */
    val API_Activator_Rss_Charger_WebView_Banner_Text =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_WebView_Banner_Text",
            default = "Charging session will start when you finish commissioning and continue to “Battery Charging Mode” by pressing " +
                "on “More Actions” button",
        )

    /**
     * {0} takes a battery identifier, so one argument must be substituted before display. The
     * default has two spaces before "the charger", and these are kept as written.
     */
    val API_Activator_Rss_Charger_Session_In_Progress_Banner_Text =
        SetAppTranslationKey(
            key = "API_Activator_Rss_Charger_Session_In_Progress_Banner_Text",
            default = "Charging session for battery {0} was not completed. Please make sure to reconnect  the charger and complete the process",
        )

    val API_Activator_WebView_More_Actions_Button =
        SetAppTranslationKey(
            key = "API_Activator_WebView_More_Actions_Button",
            default = "More Actions",
        )

    /**
     * Battery_Charging_Mode and Export_Pdf are the entries listed under the More Actions button.
     */
    val API_Activator_WebView_More_Actions_Battery_Charging_Mode =
        SetAppTranslationKey(
            key = "API_Activator_WebView_More_Actions_Battery_Charging_Mode",
            default = "Battery Charging Mode",
        )

    val API_Activator_WebView_More_Actions_Export_Pdf =
        SetAppTranslationKey(
            key = "API_Activator_WebView_More_Actions_Export_Pdf",
            default = "Export PDF",
        )

    /**
     * The key uses the CentralCommissioning prefix rather than the property's CentralUpgrade
     * prefix, so lookups that go through the key string must use
     * API_Activator_CentralCommissioning_Title.
     */
    val API_Activator_CentralUpgrade_Title =
        SetAppTranslationKey(
            key = "API_Activator_CentralCommissioning_Title",
            default = "Central Commissioning",
        )
    /**
     * The key includes a Step3 segment and the default includes the step position in the flow. If
     * the flow gains or loses steps, the text has to be revised, while the key can stay as it is.
     */
    val API_Activator_CentralUpgrade_Upgrade_And_Activation =
        SetAppTranslationKey(
            key = "API_Activator_CentralCommissioning_Step3_Upgrade_And_Activation",
            default = "Step 3/4: Central Upgrade & Activation"
        )

    val API_Activator_CentralUpgrade_Please_wait =
        SetAppTranslationKey(
            key = "API_Activator_CentralUpgrade_Please_wait",
            default = "This may take up to 1 min."
        )

    val API_Activator_CentralUpgrade_Upload =
        SetAppTranslationKey(
            key = "API_Activator_CentralUpgrade_Upload",
            default = "Uploading"
        )
    /**
     * Starts the remote access group, which is named in camelCase with an insKey prefix, unlike
     * the underscore-separated API_Activator entries. Its keys follow the same style as the
     * property names.
     */
    val insKeyRemoteSetAppAboutToTerminatePopupTitle =
        SetAppTranslationKey(
            key = "insKeyRemoteSetAppAboutToTerminatePopupTitle",
            default = "Remote Access is about to terminate",
        )

    val insKeyRemoteSetAppAboutToTerminatePopupBody =
        SetAppTranslationKey(
            key = "insKeyRemoteSetAppAboutToTerminatePopupBody",
            default = "This will not affect any procedures currently active on your remote system.\\n" +
                    "You can always connect again to continue managing your system remotely.",
        )

    val insKeyRemoteSetAppAboutToTerminatePopupButton =
        SetAppTranslationKey(
            key = "insKeyRemoteSetAppAboutToTerminatePopupButton",
            default = "Close",
        )

    val insKeyRemoteSetAppTerminateOnDemandPopupTitle =
        SetAppTranslationKey(
            key = "insKeyRemoteSetAppTerminateOnDemandPopupTitle",
            default = "Terminate access",
        )

    /**
     * Has the same default as the body of the terminated popup below. Keeping separate keys lets
     * the on-demand and terminated popups be worded differently later.
     */
    val insKeyRemoteSetAppTerminateOnDemandPopupBody =
        SetAppTranslationKey(
            key = "insKeyRemoteSetAppTerminateOnDemandPopupBody",
            default = "This will not affect any procedures currently active on your remote system.\n" +
                    "You can always connect again to continue managing your system remotely." ,
        )

    val insKeyRemoteSetAppTerminateOnDemandPopupTerminateButton =
        SetAppTranslationKey(
            key = "insKeyRemoteSetAppTerminateOnDemandPopupTerminateButton",
            default = "Terminate",
        )

    val insKeyRemoteSetAppTerminatedPopupTitle =
        SetAppTranslationKey(
            key = "insKeyRemoteSetAppTerminatedPopupTitle",
            default = "Remote Access terminated",
        )

    val insKeyRemoteSetAppTerminatedPopupBody =
        SetAppTranslationKey(
            key = "insKeyRemoteSetAppTerminatedPopupBody",
            default = "This will not affect any procedures currently active on your remote system.\n" +
                    "You can always connect again to continue managing your system remotely." ,
        )

    /**
     * Min takes a minute count in {0} and supplies the unit itself, while MinSec below leaves the
     * whole duration text to the {0} argument. The caller must choose the entry that matches the
     * form of the value it passes.
     */
    val insKeyRemoteSetAppRemainingTimeMin =
        SetAppTranslationKey(
            key = "insKeyRemoteSetAppRemainingTimeMin",
            default = "Remote Access {0} mins remaining",
        )

    val insKeyRemoteSetAppRemainingTimeMinSec =
        SetAppTranslationKey(
            key = "insKeyRemoteSetAppRemainingTimeMinSec",
            default = "Remote Access {0} remaining",
        )

    val insKeyRemoteSetAppDisconnectButton =
        SetAppTranslationKey(
            key = "insKeyRemoteSetAppDisconnectButton",
            default = "Disconnect",
        )

    /**
     * {0} takes the inverter model name. The title warns that the choice is permanent, and the
     * body and Set Model button below belong to the same dialog.
     */
    val API_Activator_Ira_Dialog_Title =
        SetAppTranslationKey(
            key = "API_Activator_Ira_Dialog_Title",
            default = "Inverter Model will be set to {0} and cannot be changed",
        )

    val API_Activator_Ira_Dialog_Body =
        SetAppTranslationKey(
            key = "API_Activator_Ira_Dialog_Body",
            default = "After accepting, the inverter model cannot be altered via SetApp. Ensure you select the correct model as indicated on the product label. Contact support for necessary changes.",
        )

    val API_Activator_Ira_Dialog_Set_Button =
        SetAppTranslationKey(
            key = "API_Activator_Ira_Dialog_Set_Button",
            default = "Set Model",
        )

    /**
     * The model screen has a title, a second title repeating the permanence warning, and a Set
     * button. Its label differs from the dialog's Set Model button, so the two are kept under
     * separate keys.
     */
    val API_Activator_Ira_Model_Screen_Title =
        SetAppTranslationKey(
            key = "API_Activator_Ira_Model_Screen_Title",
            default = "Set Inverter Model",
        )

    val API_Activator_Ira_Model_Screen_Second_Title =
        SetAppTranslationKey(
            key = "API_Activator_Ira_Model_Screen_Second_Title",
            default = "After choosing the inverter model it cannot be changed",
        )

    val API_Activator_Ira_Model_Screen_Set_Button =
        SetAppTranslationKey(
            key = "API_Activator_Ira_Model_Screen_Set_Button",
            default = "Set",
        )

}

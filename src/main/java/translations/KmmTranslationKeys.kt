/*
 * Holds translation keys, each pairing a lookup key with default English text.
 */
package translations

/**
 * Keys are instance properties, so an instance is needed to reach them; the class is open, so
 * subclasses can add more.
 */
open class KmmTranslationKeys {
    val API_Activator_Send_Mail_Failed_Dialog_Title = TranslationKey("API_Activator_Send_Mail_Failed_Dialog_Title", "Send Logs failed")
    /**
     * The default body joins three literals, with a line break before the closing note.
     */
    val API_Activator_Send_Mail_Failed_Dialog_Body = TranslationKey("API_Activator_Send_Mail_Failed_Dialog_Body", "Please install Apple's Mail application to send logs or Tap the share button to share via another email application." +
            "You can send the logs to appsupport@company.example.\n" +
            " Note: for your convenience, the email address is copied to the clipboard, you can paste it to the \"To\" field.")
    val API_Activator_Send_Mail_Failed_Dialog_Share_Button = TranslationKey("API_Activator_Send_Mail_Failed_Dialog_Share_Button", "Share")
    val API_Activator_Send_Mail_Failed_Dialog_Dwonload_Button = TranslationKey("API_Activator_Send_Mail_Failed_Dialog_Dwonload_Button", "Download")
    /**
     * For these controller keys the default text equals the key name.
     */
    val API_Activator_Controller_LPZ_MCU = TranslationKey("API_Activator_Controller_LPZ_MCU", "LPZ_MCU")
    val API_Activator_Controller_BUI_SUBG = TranslationKey("API_Activator_Controller_BUI_SUBG", "BUI_SUBG")
}

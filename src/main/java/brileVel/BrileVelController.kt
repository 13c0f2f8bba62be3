/*
 * Decides, per device serial number, whether the upgrade eligibility flow applies, using data
 * fetched by a remote eligibility check. syncUpgradeEligibilityDataIfSupported must run first: it
 * prunes the persisted list of eligible serial numbers, checks CBUPreConditions, and on success
 * stores the fetched UpgradeEligibilityCheck in mapOfData under the uppercased serial number. The
 * query methods then read that map and return false or null when it has no entry. A serial number
 * that passes the requirements is saved in SharedStorage with a seconds timestamp, so later checks
 * return true without evaluating again until the cleanup drops it. Serial numbers marked as
 * skipped bypass the flow while this object lives.
 */
package brileVel

import logging.AppLogger
import logging.LogParam
import utils.TimeUtils
import utils.VersionUtils
import com.linecorp.abc.sharedstorage.SharedStorage
import com.evnelio.kmmsharedmodule.ApiClient.SetAppAPiClient
import elteTia.ControllerMapping
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.soywiz.klock.DateTime
import translations.getTranslation

object BrileVelController {
    /**
     * Filled only by a successful sync and keyed by the uppercased serial number, so every lookup
     * must uppercase too; it lives in memory only and is empty again in a new process.
     */
    private var mapOfData: MutableMap<String, UpgradeEligibilityCheck> = mutableMapOf()
    /**
     * Cache of the persisted list, replaced by each call to loadListOfEligibleSns; every reader
     * reloads it first, so it is never trusted on its own.
     */
    private var listOfEligibleSns: ListOfEligibleSnsJson = ListOfEligibleSnsJson()

    private var listOfEligibleSnsKeyOnDisk = "listOfCBUEligibleSnsKey"
    /**
     * Held in memory and matched by exact, case-sensitive string, unlike mapOfData, which uses
     * uppercased keys.
     */
    private var skippedSN: ArrayList<String> = ArrayList()


    interface BrileVelControllerInterface {
        // Receives null when the sync succeeded or was skipped, and the error text or "data is
        // null" when the fetch failed.
        fun onFinish(message: String?)
    }

    /**
     * Reloads from disk before appending, so entries saved elsewhere are kept; the same serial
     * number can be added more than once, since duplicates are not checked.
     */
    private fun addToListOfEligibleSns(sn: String) {
        try {
            loadListOfEligibleSns()
            listOfEligibleSns.list.add(
                Pair(
                    DateTime.nowUnixLong() / 1000, sn
                )
            )

        } catch (e: Exception) {
            // If loading or appending throws, the list is replaced by a one-entry list, so older
            // entries are lost on the next save.
            val value: ArrayList<Pair<Long, String>> = ArrayList()
            value.add(
                Pair(
                    DateTime.nowUnixLong() / 1000, sn
                )
            )
            listOfEligibleSns.list = value
        }
        SharedStorage.save(
            listOfEligibleSns.jsonToString(), listOfEligibleSnsKeyOnDisk
        )
    }

    /**
     * Succeeds when one expected group contains every translated answer value; for groups
     * [["A","B"],["C"]], the answer ["A"] passes through the first group, while ["A","C"] matches
     * neither and fails.
     */
    private fun checkAnswer(
        answer: Answer,
        selection: Selection?
    ): Boolean {
        // An answer with no expected selection is accepted as it stands.
        if (selection == null) return true
        if (answer.answer != null && answer.questionId != null) {
            selection.translated().selection?.forEach {
                // Rebuilt for each group; an empty answer list gives an empty set, which
                // containsAll accepts, so it passes whenever at least one group exists.
                val selectedItems: ArrayList<String> = ArrayList()
                answer.answer?.forEach { v ->
                    selectedItems.add(v.getTranslation())
                }
                if (it.containsAll(selectedItems)) {
                    AppLogger.logEvent(
                        "CBU_Meet_Questions_Requirements",
                        null
                    )
                    return true
                }
            }
            AppLogger.logEvent(
                "CBU_Do_Not_Meet_Questions_Requirements",
                listOf(
                    LogParam().apply {
                        key = "questionId"
                        setValue(answer.questionId)
                    },
                    LogParam().apply {
                        key = "answers"
                        setValue(answer.answer?.joinToString(separator = ","))
                    }
                )
            )

        }
        // Also reached when the answer values or the questionId are null, so such answers always
        // fail.
        return false
    }

    /**
     * Keeps only entries for which TimeUtils.daysBetween returns at most 1; the stored seconds are
     * turned back into milliseconds to match DateTime.nowUnixLong.
     */
    private fun cleanListOfEligibleSns() {
        try {
            val tmpListOfEligibleSns: ListOfEligibleSnsJson = ListOfEligibleSnsJson()
            tmpListOfEligibleSns.list = ArrayList()
            loadListOfEligibleSns()
            if (listOfEligibleSns.list.isEmpty())
                // Returns without saving, so an empty list on disk stays as it is.
                return
            AppLogger.log("cleanListOfEligibleSns $listOfEligibleSns")
            for (sn in listOfEligibleSns.list) {
                val days = TimeUtils.daysBetween(DateTime.nowUnixLong(), sn.first * 1000)
                if (days <= 1) {
                    tmpListOfEligibleSns.list.add(sn)
                }
            }
            // Only the disk copy is replaced; the in-memory list keeps the old entries until the
            // next load.
            SharedStorage.save(
                tmpListOfEligibleSns.jsonToString(), listOfEligibleSnsKeyOnDisk
            )
        } catch (e: Exception) {
            AppLogger.log("cleanListOfEligibleSns Exception ${e.message}")

        }

    }

    /**
     * Builds new Question objects instead of changing the cached ones, so translating does not
     * change mapOfData; null questions give an empty list, and null defaultSelection or option
     * entries are dropped.
     */
    private fun getQuestionsWithTranslations(questions: List<Question>?): List<Question> {
        val translatedQuestions = ArrayList<Question>()
        questions?.forEach {
            val translatedQuestion = Question()
            // A null questionId leaves the new Question's default value in place.
            if (it.questionId != null) {
                translatedQuestion.questionId = it.questionId?.let { it1 -> it1.getTranslation() }
            }
            translatedQuestion.type = it.type
            val translatedDS = ArrayList<String>()
            it.defaultSelection?.forEach { ds ->
                if (ds != null) {
                    translatedDS.add(ds.getTranslation())
                }
            }
            translatedQuestion.defaultSelection = translatedDS

            val translatedOptions = ArrayList<String>()
            it.options?.forEach { option ->
                if (option != null) {
                    translatedOptions.add(
                        option.getTranslation()
                    )
                }
            }
            translatedQuestion.options = translatedOptions
            translatedQuestions.add(translatedQuestion)
        }
        return translatedQuestions
    }

    /**
     * Compares ignoring case, so a serial number saved in one casing matches a query in another.
     */
    private fun isEligibleRecently(sn: String): Boolean {
        try {
            loadListOfEligibleSns()
            listOfEligibleSns.list.forEach {
                if (it.second.equals(sn, ignoreCase = true)) {
                    AppLogger.log("BrileVelController: $sn isEligibleRecently ")
                    return true
                }
            }
        } catch (e: Exception) {
            AppLogger.log("cleanListOfEligibleSns Exception ${e.message}")
        }
        return false

    }

    /**
     * required.conditions is a list of condition groups: the device passes when any one group is
     * fully met, and the first such group saves the serial number to the eligible list.
     */
    private fun isMeetRequirement(
        upgradeEligibilityCheck: UpgradeEligibilityCheck,
        deviceIdentityKmm: DeviceIdentityKmm
    ): Boolean {
        upgradeEligibilityCheck.required?.conditions?.forEach { conditions ->
            if (meetConditions(conditions, deviceIdentityKmm)) {
                deviceIdentityKmm.sn?.let { addToListOfEligibleSns(it) }
                AppLogger.log("BrileVelController: ${deviceIdentityKmm.sn}   meet Requirements ")
                AppLogger.logEvent(
                    "CBU_Meet_First_Requirements",
                    null
                )
                return true
            }
        }
        AppLogger.log("BrileVelController: ${deviceIdentityKmm.sn}   does not meet Requirements ")
        AppLogger.logEvent(
            "CBU_Do_Not_Meet_First_Requirements",
            null
        )
        // Also reached when required or conditions is null, so missing requirements mean not
        // eligible.
        return false
    }

    /**
     * A missing or empty stored string, or any parse failure, gives an empty list instead of an
     * exception.
     */
    private fun loadListOfEligibleSns() {
        listOfEligibleSns = try {
            val string2 = SharedStorage.load(listOfEligibleSnsKeyOnDisk, "")
            if (string2 == null || string2.isEmpty())
                ListOfEligibleSnsJson()

            else
                ListOfEligibleSnsJson().stringToJson(string2)
        } catch (e: Exception) {
            ListOfEligibleSnsJson()
        }
    }

    /**
     * Every item in the group must pass; items whose condition is null or not one of the three
     * known values are ignored and count as met.
     */
    private fun meetConditions(
        itemList: List<UpgradeCondition?>,
        deviceIdentityKmm: DeviceIdentityKmm
    ): Boolean {
        itemList.forEach { conditionItem ->

            if (conditionItem?.condition != null && conditionItem.condition.equals(
                    CBUConditions.componentVersion.value, ignoreCase = true
                )
            ) {
                //find version of device
                deviceIdentityKmm.controllers.forEach { devicesItem ->
                    if (devicesItem.type != null && deviceIdentityKmm.isActivate != null && devicesItem.version != null) {
                        // A controller fails the version check unless some range passes, so a
                        // matching controller with no versionRanges fails.
                        var versionCheck = false

                        // conditionItem.type is force-unwrapped, so a componentVersion item
                        // without a type throws once a controller with a type and version is
                        // reached.
                        if (devicesItem.type != null && ControllerMapping.getControllerType(
                                conditionItem.type!!
                            ).contains(devicesItem.type!!.name)
                        ) {
                            conditionItem.versionRanges?.forEach versionForEach@{ versionsItem ->
                                if (versionCheck)
                                    return@versionForEach
                                // Passes when compareVersions(version, min) is at most 0 and
                                // compareVersions(version, max) is at least 0; results of 0 and 0
                                // pass, while 1 against min fails. The flag check above skips the
                                // remaining ranges once one passes.
                                versionCheck = !(VersionUtils.compareVersions(
                                    devicesItem.version!!,
                                    versionsItem.min
                                ) >= 1 || VersionUtils.compareVersions(
                                    devicesItem.version!!,
                                    versionsItem.max
                                ) <= -1
                                        )

                            }
                        } else {
                            // Controllers whose type is not mapped from the condition's type are
                            // not checked against its ranges.
                            versionCheck = true
                        }

                        if (!versionCheck) {
                            devicesItem.type?.name?.let {
                                AppLogger.logEvent(
                                    "CBU_Do_Not_Meet_Version_$it",
                                    null
                                )
                            }
                            AppLogger.log("not meet version ${devicesItem.type?.name}")
                            return false
                        }
                    }
                }
            }

            if (conditionItem?.condition != null && conditionItem.condition.equals(
                    CBUConditions.isActivated.value, ignoreCase = true
                )
            ) {
                // A null value compares as false, so it matches only a device that is not
                // activated.
                val value = conditionItem.value.equals("true", ignoreCase = true)
                if (value != deviceIdentityKmm.isActivate) {
                    AppLogger.log("not meet isActivated")
                    AppLogger.logEvent("CBU_Do_Not_Meet_Is_Activated", null)
                    return false
                } else if (value
                    == deviceIdentityKmm.isActivate
                ) {
                    AppLogger.log("CBU_Meet_Is_Activated")
                    // A matching isActivated condition moves on to the next item, so conditions
                    // after it in itemList are still checked.
                    return@forEach
                }
            }
            if (conditionItem?.condition != null && conditionItem.condition.equals(
                    CBUConditions.AllowedProductType.value,
                    ignoreCase = true
                )
            ) {
                // Each controller's type name must appear in the mapping of at least one
                // ";"-separated type; for "X;Y", a controller mapped under Y passes.
                var found: Boolean
                deviceIdentityKmm.controllers.forEach { devicesItem ->
                    found = false
                    conditionItem.value?.split(";")?.let { types ->
                        types.forEach { type ->
                            if (ControllerMapping.getControllerType(type)
                                    .contains(devicesItem.type?.name)
                            ) {
                                found = true
                            }
                        }
                    }
                    // A null value leaves found false, so any controller fails; with no
                    // controllers at all, the condition passes.
                    if (!found) {
                        AppLogger.logEvent(
                            "CBU_Do_Not_Meet_Allowed_Product_${devicesItem.type?.name}",
                            null
                        )
                        AppLogger.log("${devicesItem.type?.name} is not found in allow controllers list")
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * True only for a known serial number that is not skipped, whose device is not activated and
     * fails upgradeEligibilityCheck, which may save it to the eligible list as a side effect.
     */
    private fun shouldStartNotPermittedScreen(
        sn: String?,
        deviceIdentityKmm: DeviceIdentityKmm
    ): Boolean {
        return if (sn == null) false else !shouldSkipCBU(sn) && !deviceIdentityKmm.isActivate && !upgradeEligibilityCheck(
            sn, deviceIdentityKmm
        )
    }

    /**
     * Answers are paired with expected selections by translated questionId, and every pair must
     * pass checkAnswer; answers without a matching question are ignored. It returns true when
     * there are no expected answers or no answers, and false when the serial number has no synced
     * data.
     */
    fun checkAnswers(sn: String?, answers: List<Answer>?): Boolean {
        if (sn == null) return false
        AppLogger.log("BrileVelController: checkAnswers ...")
        val data = mapOfData[sn.uppercase()] ?: return false
        data.required?.expectedAnswers?.let { expectedAnswers ->
            answers?.forEach { answer ->
                expectedAnswers.forEach { selection ->
                    if (selection != null) {
                        // Two null questionIds count as equal here, so such an answer is checked
                        // against a selection with no questionId.
                        if (answer.questionId?.let { it1 ->
                                it1.getTranslation()
                            } == selection.questionId?.let { it1 ->
                                it1.getTranslation()
                            }) {
                            if (!checkAnswer(answer, selection.expected)
                            ) {
                                AppLogger.log("BrileVelController: checkAnswers return false for ${answer.questionId}...")
                                return false
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Returns null both for an unknown serial number and for synced data that has no activation.
     */
    fun getActivationData(sn: String?): Activation? {
        if (sn == null) return null
        mapOfData[sn.uppercase()]?.let {
            return it.activation
        }
        return null
    }

    /**
     * Gives translated copies of the questions, or null when the serial number has no synced data.
     */
    fun getQuestions(sn: String?): List<Question>? {
        if (sn == null) return null
        mapOfData[sn.uppercase()]?.let {
            return getQuestionsWithTranslations(it.questions)
        }
        return null
    }

    /**
     * Reads the in-memory map filled by the sync, not SharedStorage; a skipped serial number
     * counts as present so callers do not wait for data that is never fetched.
     */
    fun isDataOnDisk(sn: String?): Boolean {
        return if (sn == null || sn.isEmpty()) {
            false
        } else {
            if (shouldSkipCBU(sn)) return true
            else {
                mapOfData.containsKey(sn.uppercase())
            }
        }
    }

    fun shouldSkipCBU(sn: String?): Boolean {
        if (sn == null)
            return false
        if (skippedSN.contains(sn))
            return true
        return false
    }

    /**
     * True only when the serial number is not skipped, its synced data says eligible is false, and
     * the device is not activated; an unknown serial number or a null eligible flag gives false.
     */
    fun shouldStartNotAllowedScreen(
        sn: String?,
        activated: Boolean
    ): Boolean {
        return if (shouldSkipCBU(sn))
            false
        else {
            val it = if (sn == null) null else mapOfData[sn.uppercase()]
            if (it != null && it.eligible == false) {
                return !activated
            }
            false
        }
    }

    /**
     * Keeps the exact string, so a later query must use the same casing to be skipped.
     */
    fun skipCBUForSn(sn: String?) {
        if (sn == null) return
        if (sn !in skippedSN)
            skippedSN.add(sn)
    }

    /**
     * Every early exit still calls onFinish(null), so callers can wait for onFinish whether or not
     * a fetch happens.
     */
    fun syncUpgradeEligibilityDataIfSupported(
        sn: String?,
        productName: String?,
        firmwareVersion: String?,
        countryCode: String?,
        language: String?,
        brileVelControllerInterface: BrileVelControllerInterface?
    ) {
        AppLogger.log("BrileVelController: start sync  ")
        // Runs before the null checks, so old entries are pruned even when nothing is fetched.
        cleanListOfEligibleSns()
        if (sn == null || productName == null) {
            brileVelControllerInterface?.onFinish(null)
            return
        }

        // Failing the preconditions marks the serial number as skipped, which makes isDataOnDisk
        // true and the screen checks false for it.
        if (!CBUPreConditions().isEligible(language, firmwareVersion, countryCode)) { //check isEligible
            skipCBUForSn(sn)
            AppLogger.log("BrileVelController: CBU Disabled")
            brileVelControllerInterface?.onFinish(null)
            return
        }
        AppLogger.logEvent("CBU_Fetch_Data_Start", null)
        SetAppAPiClient().upgradeEligibilityCheck(
            sn, productName, language, { upgradeEligibilityCheck ->
                if (upgradeEligibilityCheck != null) {
                    // The map is written before onFinish below runs, so a caller that reads
                    // mapOfData inside onFinish sees this entry.
                    mapOfData[sn.uppercase()] = upgradeEligibilityCheck

                    AppLogger.logEvent("CBU_Fetch_Data_Succeeded", null)

                    AppLogger.log("BrileVelController: sync succeeded ")

                    brileVelControllerInterface?.onFinish(null)
                } else {

                    AppLogger.logEvent("CBU_Fetch_Data_Failed", null)

                    AppLogger.log("BrileVelController: sync failed .. data in null ")
                    brileVelControllerInterface?.onFinish("data is null")
                }
            }, { errorMessage ->
                AppLogger.log("BrileVelController: sync failed with error $errorMessage ")
                AppLogger.logEvent("CBU_Fetch_Data_Failed", null)
                brileVelControllerInterface?.onFinish(errorMessage)
            })
    }

    /**
     * A serial number found in the recent eligible list returns true before mapOfData is read, so
     * it passes even without synced data.
     */
    fun upgradeEligibilityCheck(sn: String?, deviceIdentity: DeviceIdentityKmm): Boolean {
        if (sn == null)
            return false
        if (isEligibleRecently(sn)) {
            return true
        }
        AppLogger.logEvent("CBU_Start", null)
        val data = mapOfData[sn.uppercase()] ?: return false
        // A null eligible flag is handled like false: the reason is logged and the result is
        // false.
        if (data.eligible == true) {
            return isMeetRequirement(data, deviceIdentity)
        } else {
            AppLogger.log("BrileVelController: ${deviceIdentity.sn}   not  eligible ")
            AppLogger.logEvent("CBU_Not_Eligible", listOf(LogParam().apply {
                key = "reason"
                setValue(data.reason)
            }))
        }
        return false
    }
}

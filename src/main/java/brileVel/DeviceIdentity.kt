package brileVel

// Only a missing version is told apart; any two present versions compare as equal.
fun String.compareVersions(s1:String?):Int{
    // A null argument ranks the receiver higher; no split happens.
    if (s1 == null) return 1
    val list1 = this.split(".")
    if (list1.size == 3) {
        val list2 = s1.split(".")
    }
    return 0
}

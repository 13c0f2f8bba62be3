/*
 * Declares a generic callback that receives one result on completion.
 */
package translations

open class CompletionHandlerKmm {
    interface TranslationInterface<T> {
        fun onComplete(result: T)
    }
}

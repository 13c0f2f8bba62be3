/*
 * Remembers failed routes for later lookup; every method locks this instance, so threads can share
 * one tracker.
 */
package routing

import okhttp3.Route

class FailedRouteTracker {
    private val failedRoutes = LinkedHashSet<Route>()

    @Synchronized
    fun forgetRoute(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun markFailed(failedRoute: Route) {
        // Marking a route twice keeps one entry.
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun hasFailed(route: Route): Boolean {
        return failedRoutes.contains(route)
    }
}

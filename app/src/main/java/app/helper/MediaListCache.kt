/*
 * Passes lists between screens by id. save stores a list under a random UUID, and take removes it,
 * so each id yields its list once and then null.
 */
package app.helper

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object MediaListCache {
    private val               mediaLists: ConcurrentHashMap<String, List<*>> = ConcurrentHashMap()

    fun save(mediaList: List<*>): String {
        val id = UUID.randomUUID().toString()
        mediaLists[id] = mediaList
        return id
    }

    fun take(id: String): List<*>? = mediaLists.remove(id)
}

package files

import java.io.File

object FileUtil {
    /**
     * The file named child inside the folder parent.
     */
    @JvmStatic
    fun join(parent: File, child: String): File = File(parent, child)
}

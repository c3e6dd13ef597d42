/*
 * Returns a value built from target according to kind. Kinds 0 through 6 cast target and delegate,
 * iterate, or return it unchanged. Every other kind builds a SQLite open helper from
 * OpenHelperSettings, placing the file, configuring write-ahead logging and returning the helper.
 */
package ads.callback

import android.database.sqlite.SQLiteOpenHelper
import android.view.View
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.room.coroutines.AndroidSQLiteDriverConnectionPool
import com.chartboost.sdk.impl.i7
import holder.KindHolder
import sqlite.OpenHelperSettings
import java.io.File
import java.util.concurrent.Callable

/**
 * Produces a value from [target], chosen by [kind].
 */
class SupplierDispatch(
    val target: Any?,
    val kind: Int,
) : () -> Any? {

    /**
     * Kind 1 yields an iterator over the array rather than the array itself, and kind 6 returns
     * target as it is after checking that it is a View.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (target as i7<*>).b()
        1 -> (target as Array<Any?>).iterator()
        2 -> RoomDatabase.d(target as Runnable)
        3 -> RoomDatabase.b(target as Callable<*>)
        4 -> SharedSQLiteStatement.a(target as SharedSQLiteStatement)
        5 -> AndroidSQLiteDriverConnectionPool.a(target as AndroidSQLiteDriverConnectionPool)
        6 -> target as View
        else -> {
            val settings = target as OpenHelperSettings
            val callback = settings.callback
            val context = settings.context
            val name = settings.name
            val helper: SQLiteOpenHelper
            // Named databases may live in the no-backup directory.
            if (name != null && settings.useNoBackupDirectory) {
                val noBackupFilesDir = context.noBackupFilesDir
                val absolutePath = File(noBackupFilesDir, name).absolutePath
                val ref = KindHolder(18)
                helper = androidx.sqlite.db.framework.a_2(context, absolutePath, ref, callback)
            } else {
                val ref = KindHolder(18)
                helper = androidx.sqlite.db.framework.a_2(context, name, ref, callback)
            }
            // The write-ahead logging flag is applied before the helper is returned, so callers
            // always receive it configured.
            helper.setWriteAheadLoggingEnabled(settings.writeAheadLoggingEnabled)
            helper
        }
    }
}

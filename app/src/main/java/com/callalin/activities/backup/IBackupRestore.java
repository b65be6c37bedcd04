/*
 * Declares the backup and restore operations: whether a directory must be picked, whether a backup
 * exists and is valid, and starting, stopping, sending or deleting a backup or restore. The key
 * for the last backup URI and a companion singleton are shared constants.
 */
package com.callalin.activities.backup;

import android.content.Context;

public interface IBackupRestore {
   String LAST_BACKUP_URI = "last_backup_uri";
   BackupRestoreCompanion Companion = BackupRestoreCompanion.INSTANCE;

   boolean backupNeedPickDirectory();

   String checkIfThereBackup();

   boolean deleteBackup();

   String getLastBackupUri();

   boolean isValidBackup();

   boolean restoreNeedPickDirectory();

   void sendBackup(Context context, String str);

   void startBackup(String str);

   void startRestore(String str);

   void stopBackup();

   void stopRestore();

   /**
    * Its only instance is held in INSTANCE, and the private constructor blocks any other instance.
    */
   public static final class BackupRestoreCompanion {
      static final BackupRestoreCompanion INSTANCE = new BackupRestoreCompanion();

      private BackupRestoreCompanion() {
      }
   }
}

package com.callalin.activities.dir

/** One entry of the home screen's floating action menu: its icon, its title and the action number DirectoryFragment runs. */
class FabMenuItem(val iconRes: Int, val titleRes: Int, val action: Int)

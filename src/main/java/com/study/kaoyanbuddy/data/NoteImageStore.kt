package com.study.kaoyanbuddy.data

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

/**
 * Copies picked images into the app's files so a note keeps them after the picker's grant ends.
 */
object NoteImageStore {
    /** Separator of [com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity.imageUris]. */
    const val SEPARATOR = "\n"

    fun split(imageUris: String): List<String> = imageUris.split(SEPARATOR).filter { it.isNotEmpty() }

    fun dir(ctx: Context) = File(ctx.filesDir, "note_images")

    suspend fun importImage(ctx: Context, uri: Uri): String? = withContext(Dispatchers.IO) {
        val file = File(dir(ctx).apply { mkdirs() }, "${UUID.randomUUID()}.img")
        runCatching {
            ctx.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            Uri.fromFile(file).toString()
        }.onFailure { file.delete() }.getOrNull()
    }

    fun delete(uri: String) {
        Uri.parse(uri).path?.let { File(it).delete() }
    }
}

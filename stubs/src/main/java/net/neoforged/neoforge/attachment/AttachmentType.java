// Stand-in for AttachmentType (NeoForge): only what the mod calls.
package net.neoforged.neoforge.attachment;

public class AttachmentType<T> {
}

// Stand-in for the game's render pipelines (Minecraft is not served here).
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");

    private RenderPipelines() {}
}

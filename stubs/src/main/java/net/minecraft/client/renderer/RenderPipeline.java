// Stand-in for the game's render pipelines (Minecraft is not served here): a name, nothing to set up.
package net.minecraft.client.renderer;

public record RenderPipeline(String name) {}

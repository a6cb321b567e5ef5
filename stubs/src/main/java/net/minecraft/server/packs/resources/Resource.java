// Stand-in for Minecraft's Resource: one data file of a pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import standin.Classpath;

public class Resource {
    private final Classpath.Opener opener;

    public Resource(Classpath.Opener opener) { this.opener = opener; }

    /** open */
    public InputStream m_215507_() throws IOException { return opener.open(); }
}

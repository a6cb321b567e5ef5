/*
 * Draws the container screen for MintMenu: a 256×256 background, two gold arrows filled from the
 * menu's progress and redeemProgress over its duration, and a 48 px preview of the design last
 * saved in MintOptionsScreen. Options opens MintOptionsScreen with this screen as parent and the
 * menu's position, so closing it returns here. The Mint and Redeem packets carry only the
 * position, an empty name, a zeroed 256-byte grid and an empty list.
 */
package com.obbelix.whatsthisworth.client;

import com.obbelix.whatsthisworth.menu.MintMenu;
import com.obbelix.whatsthisworth.network.MintActionPacket;
import com.obbelix.whatsthisworth.network.WWNetwork;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class MintScreen extends AbstractContainerScreen<MintMenu> {
    private static final ResourceLocation TEX = new ResourceLocation("whatsthisworth", "textures/gui/mint.png");
    private static final int ARROW_GOLD = 0xFFFFD54A; // progress arrow colour

    public MintScreen(MintMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // These width and height values are also used as the blit size below.
        this.f_97726_ = 256;
        this.f_97727_ = 256;
        this.f_97730_ = 16;
        this.f_97731_ = 164;
        this.f_97728_ = 10;
        this.f_97729_ = 8;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        m_142416_(Button.m_253074_(Component.m_237113_("Options"), b ->
                f_96541_.m_91152_(new MintOptionsScreen(this, f_97732_.getPos())))
                .m_252987_(f_97735_ + 186, f_97736_ + 6, 60, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Mint"), b ->
                WWNetwork.CHANNEL.sendToServer(new MintActionPacket(MintActionPacket.Op.MINT, f_97732_.getPos(), "", new byte[16 * 16], List.of())))
                .m_252987_(f_97735_ + 186, f_97736_ + 71, 56, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Redeem"), b ->
                WWNetwork.CHANNEL.sendToServer(new MintActionPacket(MintActionPacket.Op.REDEEM, f_97732_.getPos(), "", new byte[16 * 16], List.of())))
                .m_252987_(f_97735_ + 186, f_97736_ + 136, 56, 18).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.m_280163_(TEX, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_, 256, 256);

        // Hand-drawn progress arrows: a shaft followed by a tapering arrowhead,
        // filling with craft progress.
        int dur = Math.max(1, f_97732_.duration());
        float pct = Math.min(1f, f_97732_.progress() / (float) dur);
        if (pct > 0f) {
            // MINT: points down, fills top to bottom
            int cx = f_97735_ + 114, shaftTop = f_97736_ + 62, shaftH = 8, headH = 8; // 16px total
            // Maps progress onto 16 px: 8 of shaft, then 8 of head. For example, pct 0.5 gives 8
            // (the shaft only), and 0.75 gives 12 (the shaft plus 4 head rows). The minimum of 1
            // shows any nonzero progress.
            int filled = Math.max(1, (int) ((shaftH + headH) * pct));
            int shaftFill = Math.min(shaftH, filled);
            g.m_280509_(cx - 2, shaftTop, cx + 3, shaftTop + shaftFill, ARROW_GOLD);
            if (filled > shaftH) {
                int hi = Math.min(headH, filled - shaftH);
                for (int i = 0; i < hi; i++) {
                    // t falls from 1 at the first head row to 0 at the eighth. The half-width is
                    // round(6t), at least 1, so the widths go from 13 px down to 3 px.
                    float t = 1f - i / (float) Math.max(1, headH - 1);
                    int h = Math.max(1, Math.round(6 * t));
                    int y = shaftTop + shaftH + i;
                    g.m_280509_(cx - h, y, cx + h + 1, y + 1, ARROW_GOLD);
                }
            }
        }
        // REDEEM: points right, fills left to right
        float rp = Math.min(1f, f_97732_.redeemProgress() / (float) dur);
        if (rp > 0f) {
            int ax = f_97735_ + 36, cy = f_97736_ + 144, shaftW = 10, headW = 8; // 18px total
            // The same scheme over 18 px. For example, rp 0.5 gives 9 px of shaft and no head yet.
            int filled = Math.max(1, (int) ((shaftW + headW) * rp));
            int shaftFill = Math.min(shaftW, filled);
            g.m_280509_(ax, cy - 2, ax + shaftFill, cy + 3, ARROW_GOLD);
            if (filled > shaftW) {
                int hi = Math.min(headW, filled - shaftW);
                for (int i = 0; i < hi; i++) {
                    float t = 1f - i / (float) Math.max(1, headW - 1);
                    // The head half-height tapers from 5 to 1, so the columns go from 11 px down
                    // to 3 px tall.
                    int h = Math.max(1, Math.round(5 * t));
                    int x = ax + shaftW + i;
                    g.m_280509_(x, cy - h, x + 1, cy + h + 1, ARROW_GOLD);
                }
            }
        }

        // Preview of the last design saved in the options screen (16×16 grid, top-left).
        byte[] preview = MintOptionsScreen.lastPixels();
        // lastPixels() is null before any save and after a retire, so no preview is drawn then.
        if (preview != null) {
            int gx = f_97735_ + 16, gy = f_97736_ + 26; // 16*3 = 48px
            for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) {
                int col = CoinPalette.color(preview[y * 16 + x]);
                // Transparent entries get an opaque fill here as well, with a lighter tone than
                // the editor grid uses.
                if ((col >>> 24) == 0) col = 0xFF5A503E;
                g.m_280509_(gx + x * 3, gy + y * 3, gx + x * 3 + 3, gy + y * 3 + 3, col);
            }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // The title and inventory label use the positions set in the constructor.
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x3A2A10, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x3A2A10, false);
        g.m_280056_(f_96547_, "Input", 88, 26, 0x3A2A10, false);
        g.m_280056_(f_96547_, "Coin out", 128, 88, 0x3A2A10, false);
        g.m_280056_(f_96547_, "Redeem", 16, 124, 0x3A2A10, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // m_280072_ runs after everything else, so whatever it draws lies on top.
        m_280072_(g, mouseX, mouseY);
    }
}

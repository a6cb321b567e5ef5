/*
 * Edits a 16×16 coin design, its name, up to three input item ids and a set of other players'
 * UUIDs, then sends them to the server in a MintActionPacket for the block at pos. The static
 * LAST_PIXELS, LAST_NAME and LAST_BASKET fields carry the last saved design across instances: the
 * constructor copies them in, a save writes them back, and a retire clears them. Every click and
 * drag goes through paintAt, which hit-tests the regions using the same coordinates that the
 * render method draws with, so any layout change must be made in both. After sending either
 * packet, the screen returns to its parent.
 */
package com.obbelix.whatsthisworth.client;

import com.obbelix.whatsthisworth.network.MintActionPacket;
import com.obbelix.whatsthisworth.network.WWNetwork;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class MintOptionsScreen extends Screen {
    private static final ResourceLocation TEX = new ResourceLocation("whatsthisworth", "textures/gui/mint_options.png");
    /**
     * Stays null until the first save and again after resetEditor. When set, it holds a clone of
     * the grid taken at save time, so later brush strokes don't reach it until the next save.
     */
    private static byte[] LAST_PIXELS;
    private static String LAST_NAME = "Coin";
    /** Input basket shown in the input slots (left → right). */
    private static final List<String> LAST_BASKET = new ArrayList<>();

    /**
     * Returns the shared static array itself, not a copy. MintScreen reads it to draw its preview.
     */
    public static byte[] lastPixels() { return LAST_PIXELS; }

    /** Clears the in-memory template. */
    public static void resetEditor() {
        // Once this runs, lastPixels() returns null, so MintScreen draws no preview until the next
        // save.
        LAST_PIXELS = null;
        LAST_NAME = "Coin";
        LAST_BASKET.clear();
    }

    private final Screen parent;
    private final BlockPos pos;
    /**
     * Row-major palette indices, where cell (x, y) is at y*16+x. Index 0 is drawn as transparent,
     * and right-click writes 0.
     */
    private final byte[] pixels = new byte[16 * 16];
    private EditBox name;

    /**
     * The selected palette index. It starts at 14, the same index paintDefaultCoin uses for the
     * coin body.
     */
    private int color = 14;
    private final List<String> basket = new ArrayList<>();
    /**
     * Insertion order makes the list order stable, and the toggle in paintAt relies on add()
     * returning false when the UUID is already present.
     */
    private final Set<UUID> extraMinters = new LinkedHashSet<>();

    private int left, top;
    private static final int PANEL_W = 300, PANEL_H = 280;

    public MintOptionsScreen(Screen parent, BlockPos pos) {
        super(Component.m_237113_("Mint options"));
        this.parent = parent;
        this.pos = pos;
        // Copies the saved grid only when it has exactly 256 entries; otherwise the default coin
        // is painted. Copying means edits stay local until a save. The selected colour and
        // extraMinters always start fresh.
        if (LAST_PIXELS != null && LAST_PIXELS.length == 256) System.arraycopy(LAST_PIXELS, 0, pixels, 0, 256);
        else paintDefaultCoin();
        if (!LAST_BASKET.isEmpty()) basket.addAll(LAST_BASKET);
    }

    /**
     * Sets each cell by its squared distance from (7,7). For example, (13,7) has r2 = 36 and gets
     * index 14 (body), (14,7) has r2 = 49 and gets index 5 (rim), and (0,0) has r2 = 98 and gets
     * 0.
     */
    private void paintDefaultCoin() {
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) {
            int dx = x - 7, dy = y - 7, r2 = dx * dx + dy * dy;
            if (r2 <= 36) pixels[y * 16 + x] = 14;
            else if (r2 <= 49) pixels[y * 16 + x] = 5;
            else pixels[y * 16 + x] = 0;
        }
        // Overwrites seven body cells with index 4: (6,6), (9,6), (5,10), (10,10) and (6..8,11).
        pixels[6 * 16 + 6] = 4; pixels[6 * 16 + 9] = 4; pixels[10 * 16 + 5] = 4;
        pixels[11 * 16 + 6] = 4; pixels[11 * 16 + 7] = 4; pixels[11 * 16 + 8] = 4;
        pixels[10 * 16 + 10] = 4;
    }

    @Override
    protected void m_7856_() {
        // Centres the 300×280 panel. For example, with f_96543_ = 400 and f_96544_ = 300, left =
        // 50 and top = 10.
        left = (f_96543_ - PANEL_W) / 2;
        top = (f_96544_ - PANEL_H) / 2;
        // Name + core actions (right column)
        name = new EditBox(f_96547_, left + 176, top + 18, 112, 16, Component.m_237113_("Name"));
        name.m_94199_(24);
        // A null or blank saved name falls back to "Coin".
        name.m_94144_(LAST_NAME == null || LAST_NAME.isBlank() ? "Coin" : LAST_NAME);
        m_142416_(name);
        m_142416_(Button.m_253074_(Component.m_237113_("Save design"), b -> save(false))
                .m_252987_(left + 176, top + 40, 112, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Retire"), b -> save(true))
                .m_252987_(left + 176, top + 62, 112, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Add held"), b -> addHeld())
                .m_252987_(left + 176, top + 84, 112, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> m_7379_())
                .m_252987_(left + 176, top + 106, 112, 18).m_253136_());
    }

    /**
     * Does nothing unless f_96541_ and its f_91074_ are both non-null. Otherwise it passes the
     * stack from m_21205_ through the same checks an inventory click uses.
     */
    private void addHeld() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) addBasketStack(f_96541_.f_91074_.m_21205_());
    }

    /** Add a stack to input basket (max 3). */
    private void addBasketStack(ItemStack s) {
        // Skips stacks with no registry id or for which m_41619_ is true. Only the id string is
        // kept, so counts and tags are not recorded.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(s.m_41720_());
        if (id == null || s.m_41619_()) return;
        // The cap of 3 matches the three slots drawn. Extra adds are silently ignored, and the
        // same id may fill several slots.
        if (basket.size() >= 3) return; // full
        basket.add(id.toString());
    }

    private void save(boolean retire) {
        // Only a save is blocked when CoinPalette.isBlank rejects the grid; a retire always goes
        // through. The message is shown and the screen stays open.
        if (!retire && CoinPalette.isBlank(pixels)) {
            if (f_96541_ != null && f_96541_.f_91074_ != null)
                f_96541_.f_91074_.m_5661_(Component.m_237113_("Coin design cannot be fully blank."), true);
            return;
        }
        // A retire wipes the static template and the local state, then repaints the default coin.
        // The packet below still carries an all-zero grid and empty lists, not the repainted coin.
        if (retire) {
            resetEditor();
            paintDefaultCoin();
            basket.clear();
            extraMinters.clear();
            if (name != null) name.m_94144_("Coin");
        } else {
            // The grid is cloned so that later edits in a new editor don't change the stored
            // template or MintScreen's preview.
            LAST_PIXELS = pixels.clone();
            LAST_NAME = name.m_94155_();
            LAST_BASKET.clear();
            LAST_BASKET.addAll(basket);
        }
        // The fields are the operation, the block position, the name, the 256 pixel bytes and
        // copies of the basket and the minter UUIDs. On a save, the live pixels array itself is
        // passed.
        WWNetwork.CHANNEL.sendToServer(new MintActionPacket(
                retire ? MintActionPacket.Op.RETIRE : MintActionPacket.Op.SAVE, pos,
                retire ? "Coin" : name.m_94155_(),
                retire ? new byte[16 * 16] : pixels,
                retire ? List.of() : new ArrayList<>(basket),
                retire ? List.of() : new ArrayList<>(extraMinters)));
        // Closes back to the parent after either operation.
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280163_(TEX, left, top, 0, 0, PANEL_W, PANEL_H, 512, 512);
        super.m_88315_(g, mx, my, pt);

        // Pixel grid (left) — painting
        int gx = left + 12, gy = top + 12;
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) {
            int col = CoinPalette.color(pixels[y * 16 + x]);
            // A colour whose top alpha byte is 0 is replaced with an opaque dark fill, so
            // transparent cells stay visible against the panel.
            if ((col >>> 24) == 0) col = 0xFF3A3228;
            g.m_280509_(gx + x * 8, gy + y * 8, gx + x * 8 + 8, gy + y * 8 + 8, col);
        }
        // Transparent squares get a faint chequer so they read as "transparent"
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) {
            // Only index-0 cells where x+y is even get the translucent overlay. For example, (0,0)
            // gets it and (1,0) does not, which forms the chequer.
            if (pixels[y * 16 + x] != 0) continue;
            if (((x + y) & 1) != 0) continue;
            g.m_280509_(gx + x * 8, gy + y * 8, gx + x * 8 + 8, gy + y * 8 + 8, 0x33_22_22_22);
        }

        // Palette swatches (8 per row × 2 rows) — 0 is transparent
        for (int i = 0; i < CoinPalette.ARGB.length; i++) {
            // Unlike the grid, which tests alpha, the swatches replace only entries exactly equal
            // to 0.
            int col = CoinPalette.ARGB[i] == 0 ? 0xFF3A3228 : CoinPalette.ARGB[i];
            // Maps swatch i to row i/8 and column i%8. For example, i = 14 gives row 1, column 6,
            // drawn at (left+108, top+162).
            int row = i / 8, coln = i % 8;
            int px = left + 12 + coln * 16, py = top + 146 + row * 16;
            g.m_280509_(px, py, px + 14, py + 14, col);
            // The selected swatch is marked by white lines above and below it.
            if (i == color) {
                g.m_280509_(px - 1, py - 1, px + 15, py, 0xFF_FFFFFF);
                g.m_280509_(px - 1, py + 14, px + 15, py + 15, 0xFF_FFFFFF);
            }
        }

        // Name label
        g.m_280056_(f_96547_, "Name", left + 176, top + 8, 0x3A2A10, false);

        // 3 input slots — right-click to remove; add held via button
        g.m_280056_(f_96547_, "Input (click inv)", left + 176, top + 128, 0x3A2A10, false);
        for (int i = 0; i < 3; i++) {
            // Slots are 18 px wide at a 22 px pitch; paintAt divides by the same 22 to find the
            // slot.
            int sx = left + 176 + i * 22, sy = top + 140;
            drawSlot(g, sx, sy);
            if (i < basket.size()) {
                // Ids that fail to parse or aren't in the item registry leave the slot empty but
                // stay in the basket.
                ResourceLocation id = ResourceLocation.m_135820_(basket.get(i));
                Item item = id != null ? ForgeRegistries.ITEMS.getValue(id) : null;
                if (item != null) g.m_280480_(new ItemStack(item), sx + 1, sy + 1);
            }
        }

        // Mint permissions — click other online players to toggle
        g.m_280056_(f_96547_, "Allow mint (click names)", left + 176, top + 162, 0x3A2A10, false);
        int row = 0;
        if (f_96541_ != null && f_96541_.f_91073_ != null && f_96541_.f_91074_ != null) {
            // Skips the local player by UUID and lists at most six others, one per 12 px row.
            // paintAt walks the same list in the same order, which keeps the row it toggles
            // matched to the row shown.
            for (Player p : f_96541_.f_91073_.m_6907_()) {
                if (p.m_20148_().equals(f_96541_.f_91074_.m_20148_())) continue;
                if (row >= 6) break;
                boolean on = extraMinters.contains(p.m_20148_());
                int y = top + 176 + row * 12;
                g.m_280056_(f_96547_, (on ? "[x] " : "[ ] ") + f_96547_.m_92834_(p.m_7755_().getString(), 100),
                        left + 176, y, on ? 0x1A7A1A : 0x3A2A10, false);
                row++;
            }
        }
        if (row == 0) g.m_280056_(f_96547_, "(no other players online)", left + 176, top + 176, 0x6A4A20, false);

        // Player inventory (9×4) — click to add item to input basket
        g.m_280056_(f_96547_, "LMB paint   RMB erase", left + 12, top + 180, 0x3A2A10, false);
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            Inventory inv = f_96541_.f_91074_.m_150109_();
            for (int i = 0; i < 36; i++) {
                // Inventory slots 0–8 go to the bottom row (r = 3); slots 9–35 fill rows 0–2. For
                // example, i = 20 gives column 2, row 1.
                int col = i % 9, r = i < 9 ? 3 : (i - 9) / 9; // hotbar bottom, then rows
                int sx = left + 12 + col * 18, sy = top + 194 + r * 18;
                drawSlot(g, sx, sy);
                ItemStack s = inv.m_8020_(i);
                if (!s.m_41619_()) {
                    g.m_280480_(s, sx + 1, sy + 1);
                    g.m_280370_(f_96547_, s, sx + 1, sy + 1);
                }
            }
        }
    }

    /**
     * Draws an 18 px gold square with a 16 px dark inset.
     */
    private static void drawSlot(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y, x + 18, y + 18, 0xFF_C9A227);
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF_3A3228);
    }

    /**
     * Shared by click and drag (the grid alone). It tests the grid, palette, input slots, player
     * list and inventory in that order, and returns true at the first region that handles the event.
     */
    private boolean paintAt(double mx, double my, int button) {
        // Pixel grid
        int gx = left + 12, gy = top + 12;
        // The grid is 16 cells of 8 px, 128 px each way. For example, mx = gx+37 gives x = 4.
        // Button 1 erases to 0, and any other button paints the selected colour.
        if (mx >= gx && mx < gx + 128 && my >= gy && my < gy + 128) {
            int x = (int) ((mx - gx) / 8), y = (int) ((my - gy) / 8);
            if (x >= 0 && x < 16 && y >= 0 && y < 16) {
                pixels[y * 16 + x] = (byte) (button == 1 ? 0 : color);
                return true;
            }
        }
        // Palette (8 per row × 2)
        if (mx >= left + 12 && mx < left + 12 + 128 && my >= top + 146 && my < top + 146 + 32) {
            int coln = (int) ((mx - (left + 12)) / 16), row = (int) ((my - (top + 146)) / 16);
            int i = row * 8 + coln;
            // The length check stops clicks on empty positions past the end of the palette from
            // selecting a nonexistent index.
            if (coln >= 0 && coln < 8 && row >= 0 && row < 2 && i < CoinPalette.ARGB.length) {
                color = i;
                return true;
            }
        }
        // Input slots (right click removes)
        if (my >= top + 140 && my <= top + 158 && mx >= left + 176) {
            int i = (int) ((mx - (left + 176)) / 22);
            if (i >= 0 && i < basket.size() && button == 1) {
                basket.remove(i);
                return true;
            }
        }
        // Mint permissions list
        if (f_96541_ != null && f_96541_.f_91073_ != null && f_96541_.f_91074_ != null
                && mx >= left + 176 && mx <= left + 288 && my >= top + 176 && my < top + 176 + 72) {
            // Rows are 12 px, so the 72 px band covers six rows. A click on a second row with
            // three other players toggles the second non-local player.
            int r = (int) ((my - (top + 176)) / 12), idx = 0;
            for (Player p : f_96541_.f_91073_.m_6907_()) {
                if (p.m_20148_().equals(f_96541_.f_91074_.m_20148_())) continue;
                if (idx == r) {
                    // If add() returns false, the UUID was already present, so it is removed
                    // instead. Each click therefore flips membership.
                    if (!extraMinters.add(p.m_20148_())) extraMinters.remove(p.m_20148_());
                    return true;
                }
                idx++;
            }
        }
        // Player inventory → add to input basket
        if (f_96541_ != null && f_96541_.f_91074_ != null
                && mx >= left + 12 && mx < left + 12 + 162 && my >= top + 194 && my < top + 194 + 72) {
            int col = (int) ((mx - (left + 12)) / 18);
            int r = (int) ((my - (top + 194)) / 18);
            // The inverse of the render mapping: row 3 is the hotbar, so a click in row 3, column
            // 4 gives slot 4, and a click in row 0, column 4 gives slot 13.
            int i = r == 3 ? col : 9 + r * 9 + col;
            if (col >= 0 && col < 9 && r >= 0 && r < 4 && i >= 0 && i < 36) {
                addBasketStack(f_96541_.f_91074_.m_150109_().m_8020_(i));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (paintAt(mx, my, button)) return true;
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // A drag paints only on the pixel grid; the other regions act once per click.
        if (mx < left + 12 + 128 && my < top + 12 + 128 && paintAt(mx, my, button)) return true;
        return super.m_7979_(mx, my, button, dx, dy);
    }

    /**
     * Switches to the parent screen; both Back and save() rely on this.
     */
    @Override public void m_7379_() { if (f_96541_ != null) f_96541_.m_91152_(parent); }
    @Override public boolean m_7043_() { return false; }
}

/*
 * Exercises the mint through placement, packets, ticks and commands: the two-cell layout with its
 * dummy, owner-only design changes, who may mint, how the basket matches input slots, redeeming,
 * breaking, hopper faces and saving. Before each test the mint duration is set to one tick, so an
 * order finishes within the one or two ticks the tests wait, and the options editor is reset.
 * Actions go through send, which first logs the client in as the given player so that the packet
 * arrives from that player.
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelix.whatsthisworth.block.MintBlock;
import com.obbelix.whatsthisworth.block.MintBlockEntity;
import com.obbelix.whatsthisworth.client.MintOptionsScreen;
import com.obbelix.whatsthisworth.client.MintScreen;
import com.obbelix.whatsthisworth.currency.CurrencyDesign;
import com.obbelix.whatsthisworth.currency.CurrencyDesignsData;
import com.obbelix.whatsthisworth.item.MintedCoinItem;
import com.obbelix.whatsthisworth.network.MintActionPacket;
import com.obbelix.whatsthisworth.network.MintActionPacket.Op;
import com.obbelix.whatsthisworth.network.WWNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The rules under the mint: placement, design changes, basket matching, redeeming, breaking, hoppers, saving. */
class MintRulesTest extends StandInTest {
    /**
     * A is the mint cell in most tests; with the placement used here, its dummy goes to the west.
     */
    static final BlockPos A = new BlockPos(2, 64, 2);
    /**
     * Two ingots: the basket used wherever a valid design is needed.
     */
    static final List<String> IRON_GOLD = List.of("minecraft:iron_ingot", "minecraft:gold_ingot");
    ServerLevel level;
    ServerPlayer other;

    @BeforeEach
    void oneTickMint() {
        level = server.m_129783_();
        other = Launcher.join(server, "Other", 0);
        console("ww admin mintduration 1");
        MintOptionsScreen.resetEditor();
    }

    /** The player, facing north, places a mint from an empty hotbar slot. */
    InteractionResult placeMint(ServerPlayer player, BlockPos pos) {
        // With yaw 180 the mint faces SOUTH, as the first test asserts, which makes WEST its
        // clockwise side.
        player.setRot(180, 0);
        player.m_150109_().selected = 8;
        return place(player, "whatsthisworth:mint", pos);
    }

    /**
     * Casts without checking, so it is valid only while a mint stands at pos.
     */
    MintBlockEntity mint(BlockPos pos) { return (MintBlockEntity) level.m_7702_(pos); }

    /**
     * Always reads op's design, so a refused edit from another player shows up as unchanged
     * values.
     */
    CurrencyDesign design() { return CurrencyDesignsData.get(level).get(op.m_20148_()); }

    /** The client's player sends a mint action, as the screens' buttons do. */
    void send(ServerPlayer as, Op action, String name, byte[] pixels, List<String> basket) {
        mc.login(server, as);
        // Every packet targets the mint at A, whichever mint the test is looking at.
        WWNetwork.CHANNEL.sendToServer(new MintActionPacket(action, A, name, pixels, basket));
    }

    /**
     * An all-zero picture and an empty basket, for actions that do not use the design.
     */
    void send(ServerPlayer as, Op action) { send(as, action, "", new byte[256], List.of()); }

    /**
     * Only the first of 256 pixels is set, which is enough to pass the blank check. The colour is
     * read back from pixels[0].
     */
    static byte[] dot(int colour) {
        byte[] pixels = new byte[256];
        pixels[0] = (byte) colour;
        return pixels;
    }

    void fill(int slot, String id, int count) { mint(A).m_6836_(slot, stack(id, count)); }

    void block(BlockPos pos, String id) {
        // Sets the block directly, with no player, to occupy a cell before a mint is placed next
        // to it.
        level.m_7731_(pos, ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)).m_49966_(), 3);
    }

    @Test
    void theDummyTakesTheClockwiseSideElseTheOtherAndWithoutRoomPlacingFails() {
        assertEquals(InteractionResult.SUCCESS, placeMint(op, A)); // faces south, clockwise is west
        assertEquals(Direction.SOUTH, level.m_8055_(A).m_61143_(MintBlock.FACING));
        assertEquals("whatsthisworth:mint_dummy", level.m_8055_(A.m_121945_(Direction.WEST)).m_60734_().toString());
        assertEquals(op.m_20148_(), mint(A).getOwnerId());

        // b is two cells south of A with its west cell blocked, so its dummy has to take the east
        // side.
        BlockPos b = A.m_121945_(Direction.SOUTH).m_121945_(Direction.SOUTH);
        block(b.m_121945_(Direction.WEST), "minecraft:cobblestone");
        placeMint(op, b);
        assertEquals("whatsthisworth:mint_dummy", level.m_8055_(b.m_121945_(Direction.EAST)).m_60734_().toString());

        BlockPos c = b.m_121945_(Direction.SOUTH).m_121945_(Direction.SOUTH);
        block(c.m_121945_(Direction.WEST), "minecraft:cobblestone");
        block(c.m_121945_(Direction.EAST), "minecraft:cobblestone");
        // With both sides blocked, placing fails and leaves c empty.
        assertEquals(InteractionResult.FAIL, placeMint(op, c));
        assertTrue(level.m_8055_(c).isAir());

        // Using the dummy cell opens the mint's screen.
        use(op, A.m_121945_(Direction.WEST)); // the dummy opens its mint for anyone
        assertInstanceOf(MintScreen.class, mc.screen);
    }

    @Test
    void onlyTheOwnerChangesTheDesignWhichMustBeDrawnAndBackedByAGemOrIngot() {
        placeMint(op, A);
        // Each of Other's two actions is refused with the same line, and the design is left as it
        // was.
        send(other, Op.SAVE, "Fake", dot(3), IRON_GOLD);
        send(other, Op.RETIRE);
        assertEquals(List.of("Only the mint owner can change or retire this currency.",
                "Only the mint owner can change or retire this currency."), lines(other.getMessages()));
        // A fully blank picture is refused, and the basket stays empty.
        send(op, Op.SAVE, "Blank", new byte[256], IRON_GOLD);
        assertEquals("Coin design cannot be fully blank.", lines(op.getMessages()).get(0));
        assertTrue(design().basket.isEmpty());

        send(op, Op.SAVE, "Dev Dollar", dot(3), IRON_GOLD);
        // Cobblestone is neither a gem nor an ingot, so with the gem rule on this save is dropped
        // and the Dev Dollar design stays.
        send(op, Op.SAVE, "Stone Coin", dot(5), List.of("minecraft:cobblestone"));
        assertEquals("Dev Dollar", design().name);
        assertEquals(IRON_GOLD, design().basket);
        assertEquals(3, design().pixels[0]);
        console("ww admin mintrequiregem false");
        // With mintrequiregem off, the same cobblestone save is accepted.
        send(op, Op.SAVE, "Stone Coin", dot(5), List.of("minecraft:cobblestone"));
        assertEquals(List.of("minecraft:cobblestone"), design().basket);

        // Retiring sets retired and clears the basket. A later mint order leaves the 5 cobblestone
        // untouched and replies with the retired line.
        send(op, Op.RETIRE);
        assertTrue(design().retired);
        assertEquals(List.of(), design().basket);
        fill(0, "minecraft:cobblestone", 5);
        send(op, Op.MINT);
        tick(3);
        assertEquals(5, mint(A).m_8020_(0).m_41613_());
        assertEquals("This currency is retired.", lines(op.getMessages()).get(2));
    }

    @Test
    void theOwnerAndTheMintersHeTicksMintButNoOneElse() {
        placeMint(op, A);
        use(op, A);
        MintTest.press("Options");
        MintTest.click(MintTest.OL + 180, MintTest.OT + 178); // the first other player: "Other"
        mc.screen.m_7979_(MintTest.OL + 181, MintTest.OT + 178, 0, 1, 0); // a drag does not tick him again
        MintTest.addToBasket(1);
        MintTest.press("Save design");
        // Other is listed exactly once, despite the drag over his entry.
        assertEquals(List.of(other.m_20148_()), design().extraMinters);
        ServerPlayer stranger = Launcher.join(server, "Stranger", 0);
        fill(0, "minecraft:gold_ingot", 5);

        // The stranger is not a minter and Other is out of reach, so neither order fills the
        // output slot.
        send(stranger, Op.MINT);
        other.setPos(40.5, 64, 40.5); // out of reach
        send(other, Op.MINT);
        tick(2);
        assertTrue(mint(A).m_8020_(MintBlockEntity.SLOT_OUT).m_41619_());
        other.setPos(0.5, 64, 0.5);
        // Back within reach, Other's order puts two coins into the output slot.
        send(other, Op.MINT);
        tick(2);
        assertEquals(2, mint(A).m_8020_(MintBlockEntity.SLOT_OUT).m_41613_());
    }

    @Test
    void eachBasketEntryNeedsItsOwnSlotAndTheCoinsNeedRoom() {
        placeMint(op, A);
        // Iron is listed twice, so two separate iron slots are needed. With one iron slot and one
        // gold slot nothing is minted.
        send(op, Op.SAVE, "Coin", dot(3), List.of("minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:gold_ingot"));
        fill(0, "minecraft:iron_ingot", 5);
        fill(1, "minecraft:gold_ingot", 5);
        send(op, Op.MINT);
        tick(2);
        assertTrue(mint(A).m_8020_(MintBlockEntity.SLOT_OUT).m_41619_());

        // A second iron slot completes the basket. Without sending again, the pending order mints
        // one coin and takes one item from each slot: 5→4, 5→4, 1→0.
        fill(2, "minecraft:iron_ingot", 1);
        tick(2);
        assertEquals(1, mint(A).m_8020_(MintBlockEntity.SLOT_OUT).m_41613_());
        assertEquals(List.of(4, 4, 0), List.of(mint(A).m_8020_(0).m_41613_(), mint(A).m_8020_(1).m_41613_(), mint(A).m_8020_(2).m_41613_()));

        fill(2, "minecraft:iron_ingot", 1);
        // An output stack of 64 leaves no room, so the new order takes nothing from slot 2.
        mint(A).m_8020_(MintBlockEntity.SLOT_OUT).m_41764_(64);
        send(op, Op.MINT);
        tick(2);
        assertEquals(1, mint(A).m_8020_(2).m_41613_());
    }

    @Test
    void redeemingNeedsRoomAndGivesOthersTheBasketByChance() {
        placeMint(op, A);
        send(op, Op.SAVE, "Coin", dot(3), IRON_GOLD);
        // Two coins of op's design go into the redeem input, and cobblestone fills slots 5 and 6.
        mint(A).m_6836_(MintBlockEntity.SLOT_REDEEM_IN, MintedCoinItem.fromDesign(design(), 2));
        fill(5, "minecraft:cobblestone", 64);
        fill(6, "minecraft:cobblestone", 64);
        send(op, Op.REDEEM);
        tick(2); // one free slot for two items: the coin stays
        assertEquals(2, mint(A).m_8020_(MintBlockEntity.SLOT_REDEEM_IN).m_41613_());

        // Slots 5 to 7 are emptied so that room is no longer the limit.
        for (int slot = 5; slot <= 7; slot++) mint(A).m_6836_(slot, ItemStack.f_41583_);
        // With the redeem chance at 0, Other's redeem still uses up one coin, but slot 5 receives
        // nothing.
        console("ww admin redeemchance 0");
        send(other, Op.REDEEM);
        tick(1);
        assertEquals(1, mint(A).m_8020_(MintBlockEntity.SLOT_REDEEM_IN).m_41613_());
        assertTrue(mint(A).m_8020_(5).m_41619_());
    }

    @Test
    void breakingEitherCellRemovesBothAndDropsTheContentsAndOneMint() {
        BlockPos b = A.m_121945_(Direction.SOUTH).m_121945_(Direction.SOUTH);
        // Each mint gets two diamonds. A is broken through its dummy cell and b through its mint
        // cell.
        for (BlockPos pos : List.of(A, b)) {
            placeMint(op, pos);
            mint(pos).m_6836_(0, stack("minecraft:diamond", 2));
        }
        op.gameMode.destroyBlock(A.m_121945_(Direction.WEST));
        op.gameMode.destroyBlock(b);
        for (BlockPos pos : List.of(A, b)) {
            assertTrue(level.m_8055_(pos).isAir() && level.m_8055_(pos.m_121945_(Direction.WEST)).isAir());
        }
        // The sorted drops are one mint item per pair and both diamond stacks, so breaking a pair
        // drops exactly one mint.
        assertEquals(List.of("1 mint", "1 mint", "2 diamond", "2 diamond"), level.getEntities().stream()
                .map(e -> ((ItemEntity) e).getItem()).map(s -> s.m_41613_() + " " + s.m_41720_()).sorted().toList());
    }

    @Test
    void breakingAMintLeavesTheNeighbourWhoseDummyIsBesideIt() {
        BlockPos c = A.m_121945_(Direction.WEST).m_121945_(Direction.WEST); // its counter-clockwise side holds A's dummy
        // c's own dummy goes to c's west, so the two mints sit side by side.
        placeMint(op, A);
        placeMint(op, c);
        op.gameMode.destroyBlock(c);
        assertEquals(List.of("whatsthisworth:mint", "whatsthisworth:mint_dummy", "minecraft:air", "minecraft:air"), cells(A, c));
        placeMint(op, c);
        // Breaking A in turn leaves c and its dummy standing.
        op.gameMode.destroyBlock(A);
        assertEquals(List.of("minecraft:air", "minecraft:air", "whatsthisworth:mint", "whatsthisworth:mint_dummy"), cells(A, c));
    }

    /** The blocks of each mint's cell and its clockwise (west) cell. */
    List<String> cells(BlockPos... mints) {
        // Lists two entries per mint, the mint cell and then its west cell, as block ids.
        return List.of(mints).stream().flatMap(p -> List.of(p, p.m_121945_(Direction.WEST)).stream())
                .map(p -> level.m_8055_(p).m_60734_().toString()).toList();
    }

    @Test
    void hoppersSeeInputsFromAboveAndTheSidesOutputsBelowWhenAllowed() {
        placeMint(op, A);
        // Slots 0, 1, 2 and 4 are the inputs exposed to the top and the sides; 3 and 5 to 7 are
        // the outputs exposed to the bottom.
        assertArrayEquals(new int[]{0, 1, 2, 4}, mint(A).m_7071_(Direction.UP));
        assertArrayEquals(new int[]{0, 1, 2, 4}, mint(A).m_7071_(Direction.EAST));
        assertArrayEquals(new int[]{3, 5, 6, 7}, mint(A).m_7071_(Direction.DOWN));
        assertTrue(mint(A).m_7155_(0, stack("minecraft:iron_ingot", 1), Direction.UP)
                && !mint(A).m_7157_(0, stack("minecraft:iron_ingot", 1), Direction.DOWN));
        // With hoppers off, the bottom face lists no slots, and the check that passed for slot 0
        // from above now fails.
        console("ww admin minthoppers false");
        assertArrayEquals(new int[0], mint(A).m_7071_(Direction.DOWN));
        assertTrue(!mint(A).m_7155_(0, stack("minecraft:iron_ingot", 1), Direction.UP));
    }

    @Test
    void designsAndMintContentsSurviveARestart() {
        placeMint(op, A);
        send(op, Op.SAVE, "Dev Dollar", dot(3), IRON_GOLD);
        fill(0, "minecraft:iron_ingot", 5);
        fill(1, "minecraft:gold_ingot", 5);
        // Only the server stops; the design and both input stacks must come back from disk.
        Launcher.stop(server);

        server = Launcher.startServer(world);
        level = server.m_129783_();
        op = Launcher.joinOperator(server);
        // The one-tick duration is set again before minting, as in the setup before each test.
        console("ww admin mintduration 1");
        assertEquals("Dev Dollar", design().name);
        assertEquals(IRON_GOLD, design().basket);
        send(op, Op.MINT);
        tick(2);
        // Two coins are minted from 5 of each ingot, leaving 3 in slot 0.
        assertEquals(2, mint(A).m_8020_(MintBlockEntity.SLOT_OUT).m_41613_());
        assertEquals(3, mint(A).m_8020_(0).m_41613_());
    }
}

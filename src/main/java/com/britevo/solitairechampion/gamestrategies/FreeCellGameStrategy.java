/*
 * Plays FreeCell on eight piles, four foundations and four cells, which are created by name
 * through the handler and then looked up in the model. startGame registers the slots, deals a
 * seeded or random deck round-robin onto the piles, and then fills the cached slot lists with
 * reloadModel, which every rule check reads. move, click and autoComplete check legality with the
 * isMove methods, move cards through the handler and end with updateStatus, which declares victory
 * or offers auto-completion. HintBuilder tries kinds of moves in a fixed priority order and
 * returns the first one it finds.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.GameStrategyHandler;
import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

public class FreeCellGameStrategy implements GameStrategy {
    protected GameStrategyHandler m_handler;
    protected AbstractLogicalModel m_model;
    private FreeCellSuperMove m_superMove = new FreeCellSuperMove();
    private final static int NUMBER_OF_COLUMNS = 8;
    private final static int NUMBER_OF_CELLS = 4;
    /**
     * Clock-seeded dice used only for choosing deals: pickDeal rolls 0 to 9 against m_difficulty,
     * and pickDifficultDeal draws an index into m_difficultDeals.
     */
    private Random m_dealsDice = new Random( System.currentTimeMillis());
    private int m_difficulty;

    /**
     * The handler must be set before prepareGame or any move, since slot creation, dealing and
     * every move go through it.
     */
    public void setHandler( GameStrategyHandler handler ) {
        m_handler = handler;
    }

    private ArrayList<Slot> m_piles = new ArrayList<Slot>();
    private ArrayList<Slot> m_foundations = new ArrayList<Slot>();
    private ArrayList<Slot> m_cells = new ArrayList<Slot>();

    /**
     * Registers slots under the names pile1..pile8, foundation1..foundation4 and cell1..cell4;
     * reloadModel, dealCards and reshuffle look slots up by these exact strings, so all of them
     * must change together.
     */
    public void prepareGame( AbstractLogicalModel model ) {
        m_model = model;
        for( int i = 0; i < NUMBER_OF_COLUMNS; i++ ) {
            String name = "pile" + (i+1);
            m_handler.addSlot( name );
        }
        for( int i = 0; i < 4; i++ ) {
            String name = "foundation" + (i+1);
            m_handler.addSlot( name );
        }
        for( int i = 0; i < NUMBER_OF_CELLS; i++ ) {
            String name = "cell" + (i+1);
            m_handler.addSlot( name );
        }
    }

    /**
     * Rebuilds the three slot lists from the model in name order, so index 0 of m_piles is pile1.
     * The lists are cleared first so that a second call does not duplicate entries, and legality
     * checks compare slots by identity against these lists.
     */
    public void reloadModel() {
        m_piles.clear();
        m_foundations.clear();
        m_cells.clear();
        for ( int i = 0; i < NUMBER_OF_COLUMNS; i++ ) {
            String name = "pile" + (i+1);
            m_piles.add( m_model.getSlot( name ));
        }
        for( int i = 0; i < 4; i++ ) {
            String name = "foundation" + (i+1);
            m_foundations.add( m_model.getSlot( name ));
        }
        for( int i = 0; i < NUMBER_OF_CELLS; i++ ) {
            String name = "cell" + (i+1);
            m_cells.add( m_model.getSlot( name ));
        }
    }

    /**
     * Puts one ace of each suit on piles 1 to 4, one card per pile.
     */
    private void dealOneCardDeck( AbstractLogicalModel model ) {
        model.addCard( Card.create( Card.Suit.SPADES, Card.Rank.ACE ), model.getSlot( "pile1" ));
        model.addCard( Card.create( Card.Suit.HEARTS, Card.Rank.ACE ), model.getSlot( "pile2" ));
        model.addCard( Card.create( Card.Suit.DIAMONDS, Card.Rank.ACE ), model.getSlot( "pile3" ));
        model.addCard( Card.create( Card.Suit.CLUBS, Card.Rank.ACE ), model.getSlot( "pile4" ));
    }

    /**
     * Deals by name lookup rather than through m_piles, because startGame deals before reloadModel
     * has filled the lists. Cards go round-robin: the ninth card wraps back to pile1, so a 52-card
     * deck gives piles 1 to 4 seven cards and piles 5 to 8 six. The batch calls bracket all
     * additions.
     */
    private void dealCards( final CardsShuffler deck ) {
        m_handler.startBatchChanges();
        deck.shuffle( (int)System.currentTimeMillis() );
        Card card;
        int pileIndex = 0;

        for( card = deck.getNext(); card != null; card = deck.getNext() ) {
            String name = "pile" + (pileIndex + 1);
            Slot slot = m_model.getSlot( name );
            m_model.addCard( card, slot );
            pileIndex++;
            if ( pileIndex == NUMBER_OF_COLUMNS ) {
                pileIndex = 0;
            }
        }
        m_handler.finishBatchChanges();
    }

    /**
     * Deal number 0 selects an unseeded new deck; any other number seeds the generator below with
     * that number.
     */
    private CardsShuffler shuffler( int dealNumber ) {
        CardsShuffler shuffler;

        if ( dealNumber == 0 ) {
            shuffler = CardsShuffler.newDeck();
        }
        else {
            final int initialSeed = dealNumber;
            // Deterministic linear congruential generator so a deal number always yields the same layout
            shuffler = CardsShuffler.newDeck( new CardsShuffler.RandomGenerator() {
                long m_state = initialSeed;
                public int nextInt() {
                    // The state is masked to 31 bits and shifted right by 16, so each value
                    // returned lies between 0 and 32767.
                    m_state = (214013L * m_state + 2531011L) & 0x7fffffffL;
                    return (int) ((m_state >> 16));
                }
            } );
        }
        return shuffler;
    }

    /**
     * Deal numbers that pickDifficultDeal passes to shuffler as seeds for the generator above.
     */
    private int[] m_difficultDeals = {
            23990, 20912, 27499, 14676, 26947, 4023, 21560, 11982, 22661, 14070, 8866, 7303,
            7301, 11386, 7305, 24165, 1941, 9282, 1263, 25558, 10589, 12158, 20008, 11854, 19152, 28085, 2911, 718, 716,
            15618, 11281, 5463, 7046, 1495, 16576, 5468, 16575, 14267, 14188, 5265, 10191, 5964, 31918, 1066, 13015,
            5851, 30108, 1661, 14078, 3772, 4321, 194, 190, 30556, 277, 2821, 17985, 31675, 17863, 26478, 26093, 16380,
            527, 31772, 20785, 2261, 8732, 11767, 2264, 12795, 8517, 13867, 421, 21939, 9250, 16407, 17426, 22907, 4813,
            901, 6275, 7700, 6501, 19013, 31087, 2048, 20823, 21454, 29628, 9550, 4950, 3099, 9555, 6185, 20489, 26576,
            31302, 335, 11944, 336, 3801, 330, 7346, 25123, 24127, 3294, 23717, 2288, 29564, 4074, 11465, 12442, 27006,
            19052, 5707, 19057, 28149, 28920, 4118, 3637, 24457, 12330, 29508, 14965, 14623, 25656, 15710, 6611, 20418,
            31951, 7825, 7000, 92, 20411, 29086, 96, 30414, 18685, 25315, 5222, 6751, 5225, 18512, 12006, 25624, 8431,
            17976, 25155, 749, 3635, 3631, 12056, 237, 16191, 25014, 25375, 3349, 21899, 7426, 3342, 21896, 8436, 26197,
            12753, 11409, 26194, 4267, 9790, 1691, 30256, 29580, 17503, 612, 8168, 617, 4257, 26903, 12286, 25574, 4467,
            13375, 15562, 30801, 1285, 24934, 29664, 26061, 949, 2082, 26710, 2081, 1288, 31235, 31188, 31601, 5453,
            17764, 31465, 17768, 22372, 5179, 9209, 27040, 7382, 495, 3350, 21278, 11304, 20251, 15283, 7385, 24, 13925,
            19609, 5629, 6918, 5624, 26629, 5588, 16849, 10660, 31044, 12021, 6240, 932, 6247, 14107, 10884, 26369,
            4034, 1953, 9700, 14991, 7259, 829, 828, 19410, 20830, 2902, 15746, 15799, 19363, 15742, 30382, 18663, 1483,
            89, 86, 6781, 9385, 17536, 13751, 792, 4891, 13752, 2301, 20055, 798, 17467, 25613, 1652, 1651, 1656, 26694,
            6581, 9444, 30663, 26693, 15481, 18181, 1136, 14904, 245, 3152, 25129, 4625, 29557, 15133, 4540, 21051,
            15130, 15135, 2277, 7047, 2578, 31647, 2577, 6768, 3015, 518, 29435, 512, 15339, 20737, 9538, 451, 2456,
            454, 21948, 20888, 13324, 178, 9877, 13284, 18118, 170, 3699, 5548, 4946, 4941, 2884, 6281, 657, 29154,
            1506, 187, 8613, 598, 31166, 7941, 21151, 8618, 6365, 8591, 8377, 8927, 14027, 20086, 7354, 3289, 4538,
            3925, 3285, 17752, 23237, 868, 5714, 865, 8182, 10714, 20509, 2021, 1600, 22332, 6218, 3900, 3901, 15099,
            6589, 14977, 14879, 14795, 3112, 6745, 20547, 31945, 23424, 26294, 21587, 22521, 3232, 27938, 14762, 31049,
            1617, 24063, 13717, 322, 18048, 3973, 3975, 328, 29230, 775, 16202, 30647, 205, 770, 18652, 208, 19552,
            15679, 18712, 27545, 18872, 27542, 26183, 7660, 2971, 2977, 14759, 4714, 31729, 6139, 29474, 31938, 18623,
            19633, 1689, 29774, 9888, 1767, 24341, 29596, 7202, 26916, 15905, 669, 3496, 666, 665, 661, 15511, 15512,
            5100, 20703, 693, 694, 25790, 699, 29691, 11114, 2481, 8710, 20413, 11440, 17277, 8652, 2240, 2241, 1317,
            992, 9278, 123, 124, 15352, 13926, 1256, 8534, 17015, 11027, 25599, 29007, 12381, 15051, 1388, 2416, 2793,
            1381, 6255, 20931, 29195, 315, 9718, 1924, 23260, 22391, 16129, 14051, 8323, 20112, 833, 3476, 10692, 15227,
            13996, 24106, 24104, 24105, 13228, 28952, 9784, 12313, 9787, 22369, 13388, 12319, 6821, 18992, 16845, 445,
            6673, 9000, 30057, 5482, 1647, 4054, 19287, 6775, 27390, 25602, 5979, 8811, 18906, 579, 8749, 30712, 18192,
            8742, 575, 7057, 258, 63, 2802, 69, 18356, 2801, 25424, 23156, 2563, 6492, 28016, 8122, 27327, 737, 736,
            2364, 20715, 9508, 469, 30000, 20725, 638, 15704, 463, 6498, 15546, 28216, 5557, 17683, 169, 17680, 17524,
            15396, 16839, 25856, 25995, 3685, 30506, 26048, 1450, 20808, 1515, 1673, 4420, 6053, 9617, 11430, 4089,
            8566, 9182, 27978, 27188, 30897, 10288, 6415, 877, 12467, 5727, 30952, 871, 12211, 4591, 3188, 7477, 19484,
            22380, 13582, 25957, 10509, 9764, 29345, 31631, 18947, 27117, 1976, 7339, 13705, 18538, 14212, 11967, 22196,
            28118, 804, 16768, 15164, 22177, 10414, 12773, 339, 29198, 6056, 29462, 24735, 21042, 5374, 1072, 1113,
            14580, 13007, 25775, 1676, 285, 27201, 10955, 15939, 31266, 25293, 261, 25450, 3130, 13414, 19861, 24549,
            5514, 6017, 11677, 2558, 24389, 57, 17803, 7600, 30615, 29048, 30612, 530, 29908, 30728, 11775, 988, 17021,
            2772, 31404, 5157, 114, 30914, 5766, 15695, 20757, 25964, 15023, 21185, 1857, 2172, 1526, 1520, 19880, 1522,
            915, 2075, 912, 2607, 23494, 22554, 19146, 11210, 8454, 17736, 21322, 11218, 26421, 3467, 846, 15238, 8950,
            18865, 5087, 3469, 2670, 20581, 20589, 72, 6834, 18600, 7107, 12635, 6607, 25351, 1632, 1635, 1637, 31963,
            29704, 1734, 19763, 8820, 19767, 24591, 11819, 752, 30887, 17355, 17356, 30313, 22040, 4609, 14316, 1599,
            4603, 221, 1025, 29001, 23927, 31706, 1020, 1189, 7160, 1180, 19590, 6460, 723, 6693, 2350, 728, 1165,
            15382, 602, 20865, 21785, 9457, 9102, 4368, 3426, 19837, 25246, 29676, 6343, 13584, 48, 19070, 5490, 26766,
            26889, 1445, 12166, 1443, 6182, 20810, 26053, 8678, 1567, 10178, 23216, 8390, 23219, 27949, 10316, 8413,
            8005, 21491, 21365, 10370, 24020, 12366, 5254, 590, 3788, 23874, 30394, 8481, 1365, 12161, 4855, 13304,
            3199, 18446
    };

    /**
     * Moves a card together with the cards on top of it by parking those cards in empty cells and
     * restacking them on the target.
     */
    private class FreeCellSuperMove {
        /**
         * Scans the cells in order and parks the current top card of the source in each empty cell
         * until the given card is on top. The Stack returns the parked cards in reverse, so they
         * go back onto the target in their original order: with 9, 8, 7 on the source and card 9,
         * it parks 7 then 8, moves 9, then places 8 and then 7.
         */
        private void moveWithCells( Card card, Slot slot ) {
            Stack<Card> cards = new Stack<Card>();
            Slot sourceSlot = card.getSlot();

            for( Slot cell : m_cells ) {
                if ( sourceSlot.getLastCard() == card )
                    break;
                if ( cell.isEmpty() ) {
                    cards.add( sourceSlot.getLastCard() );
                    m_handler.moveCard( sourceSlot.getLastCard(), cell );
                }
            }
            m_handler.moveCard( card, slot );
            while( !cards.isEmpty() ) {
                m_handler.moveCard( cards.pop(), slot );
            }
        }
        public void move( Card card, Slot slot ) {
            moveWithCells( card, slot );
        }
    }

    /**
     * Any table entry is equally likely, and duplicate entries would be weighted more.
     */
    private int pickDifficultDeal() {
        int index = m_dealsDice.nextInt( m_difficultDeals.length );
        return m_difficultDeals[ index ];
    }

    /**
     * The chance of a table deal is m_difficulty in ten: with difficulty 3, rolls 0, 1 and 2 pick
     * a table deal and the other seven give deal 0. A level of 0 or below never picks one, and 10
     * or above always does.
     */
    private int pickDeal() {
        int dice = m_dealsDice.nextInt( 10 );
        int deal;
        if ( dice < m_difficulty )
            deal = pickDifficultDeal();
        else
            deal = 0;
        return deal;
    }

    private CardsShuffler emptyShuffler() {
        return CardsShuffler.emptyDeck();
    }

    protected void dealCards() {
        CardsShuffler deck;
        deck = shuffler( pickDeal() );
        dealCards( deck );
    }

    /**
     * The order matters: the slots must exist before dealing, and the slot lists must be reloaded
     * before any move is checked.
     */
    public void startGame( AbstractLogicalModel model ) {
        prepareGame( model );
        dealCards();
        reloadModel();
    }

    /**
     * Each card is added to the deck before clearSlot empties the slot.
     */
    private void emptySlot( Slot slot, CardsShuffler deck ) {
        for( Card card : slot.getCards() ) {
            deck.addCard( card );
        }
        m_model.clearSlot( slot );
    }

    /**
     * Gathers the cards of all piles and cells into an empty deck and deals them again round-robin
     * from pile1. Foundations are left untouched, so cards already played stay there.
     */
    public void reshuffle() {
        CardsShuffler deck = emptyShuffler();
        for( int i = 0; i < NUMBER_OF_COLUMNS; i++ ) {
            String slotName = "pile" + (i+1);
            Slot slot = m_model.getSlot( slotName );
            emptySlot( slot, deck );
        }
        for( int i = 0; i < NUMBER_OF_CELLS; i++ ) {
            String slotName = "cell" + (i+1);
            Slot slot = m_model.getSlot( slotName );
            emptySlot( slot, deck );
        }
        dealCards( deck );
    }

    /**
     * Walks down from the top card while each adjacent pair alternates colour and is next in rank,
     * stopping at the clicked card's index. It returns the deepest card of that run, at or above
     * the clicked card. Example: click index 2 of a six-card pile where pairs 3-4 and 4-5 are
     * ordered but 2-3 is not; index goes 5, 4, 3 and then stops, so the card at index 3 is
     * returned.
     */
    public Card suggestCardToDrag(Card card) {
        Slot slot = card.getSlot();
        int index = slot.getNumOfCards() - 1;
        while ( index > card.getIndex() ) {
            if ( index == 0 )
                break;
            Card below = slot.getCard( index - 1 );
            Card above = slot.getCard( index );
            if ( !below.isNextInRankTo( above ) || !below.hasAlternateColor( above ))
                break;
            index--;
        }
        return slot.getCard( index );
    }

    /**
     * A move that carries cards lying on top of the moved card is wrapped in an undo transaction,
     * so it is grouped as one undo step.
     */
    private void moveSequenceToPile( Card card, Slot pile ) {
        m_handler.startUndoTransaction();
        m_handler.moveCard( card, pile );
        m_handler.commitUndoTransaction();
    }

    /**
     * Foundation targets are found by identity against m_foundations and get the cheering move.
     * Other targets get a plain move when the card is on top, or the undo-grouped sequence move
     * otherwise.
     */
    private void moveCardToSlot( Card card, Slot slot ) {
        boolean isFoundation = false;

        for( Slot pile : m_foundations ) {
            if ( pile == slot )
                isFoundation = true;
        }
        if ( isFoundation )
            m_handler.moveCardWithCheer( card, slot );
        else {
            if( card.isLastInSlot()) {
                m_handler.moveCard( card, slot );
            }
            else
                moveSequenceToPile( card, slot );
        }
    }

    /**
     * Illegal moves are ignored without any feedback, and a legal move is always followed by a
     * status check.
     */
    public void move(Card card, Slot slot) {
        if ( isMoveLegal( card, slot )) {
            moveCardToSlot( card, slot );
            updateStatus();
        }
    }

    /**
     * Returns true only if every card from this one up to the top of its slot alternates colour
     * and is next in rank to the card below it. A top card with nothing above it counts as a
     * sequence.
     */
    private boolean isInSequence( Card card ) {
        Card upper;
        Card lower;
        lower = card.nextInSlot();
        upper = card;
        while( lower != null && upper.hasAlternateColor( lower ) && upper.isNextInRankTo( lower )) {
            upper = lower;
            lower = lower.nextInSlot();
        }
        if ( lower == null )
            return true;
        return false;
    }

    private int cellsAvailable() {
        int num = 0;

        for( Slot slot : m_cells ) {
            if ( slot.isEmpty())
                num++;
        }
        return num;
    }

    // Longest sequence movable using free cells and empty piles other than the target
    private int sizeOfSequenceThatCanBeMoved( Slot slot ) {
        int numEmptySlots = 0;

        for( Slot pile : m_piles ) {
            if ( pile.isEmpty() && pile != slot )
                numEmptySlots++;
        }
        return ( cellsAvailable() + 1 ) * ( numEmptySlots + 1 );
    }

    /**
     * Checks in order: the cards from this card up form a run, the run fits the movable size, and
     * then the target's top card. Example: a card at index 4 of a seven-card pile moves a run of 7
     * - 4 = 3 cards. An empty pile takes any run that passes the first two checks. Otherwise an
     * ace is refused on either side of the pairing.
     */
    private boolean isMoveToPileLegal( Card card, Slot pile ) {
        boolean result = true;

        if ( !isInSequence( card ))
            return false;
        int sequenceSize = card.getSlot().getNumOfCards() - card.getIndex();
        if ( sequenceSize > sizeOfSequenceThatCanBeMoved( pile ))
            return false;
        Card bottomCard = pile.getLastCard();
        if ( bottomCard == null ) {
            return result;
        }
        if ( bottomCard.hasAlternateColor( card ) && bottomCard.isNextInRankTo( card ) &&
             !card.isAce() && !bottomCard.isAce() )
            return result;
        return false;
    }

    /**
     * Does not require the card to be on top of its slot, so the hint code can test cards that a
     * move would uncover. An empty foundation takes only an ace; otherwise the card must match the
     * top card's suit and be next in rank to it.
     */
    private boolean isMoveToFoundationPotentiallyLegal( Card card, Slot foundation ) {
        boolean result = true;

        if( foundation.isEmpty() ) {
            if ( card.rank() == Card.Rank.ACE )
                return result;
        }
        else {
            Card topCard = foundation.getLastCard();
            if ( topCard.isSameSuit( card ) && card.isNextInRankTo( topCard ))
                return result;
        }
        return false;
    }

    private boolean isMoveToFoundationLegal( Card card, Slot foundation ) {
        if ( !card.isLastInSlot()) {
            return false;
        }
        return isMoveToFoundationPotentiallyLegal( card, foundation );
    }

    /**
     * Piles are checked first and accept cards at any depth, subject to the run rules. Foundations
     * and cells accept only a top card, and a cell must be empty. A target in none of the three
     * lists, or a buried card aimed at a non-pile, gives false.
     */
    public boolean isMoveLegal(Card card, Slot slot) {
        boolean result = false;

        for( Slot pile : m_piles ) {
            if ( pile == slot ) {
                result = isMoveToPileLegal( card, pile );
                return result;
            }
        }

        if ( card.isLastInSlot()) {
            for( Slot foundation : m_foundations ) {
                if ( foundation == slot ) {
                    result = isMoveToFoundationLegal( card, foundation );
                    return result;
                }
            }

            for( Slot cell : m_cells ) {
                if ( cell == slot ) {
                    result = cell.isEmpty();
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Tries a foundation first. With exact set, a top card that has no foundation move goes to
     * the first empty cell.
     */
    public boolean click( Card card, boolean exact ) {
        // Foundations are tried in list order and the first legal one gets the card, so an ace
        // always lands in the lowest-numbered empty foundation.
        if ( card.isLastInSlot() ) {
            for( Slot foundation : m_foundations ) {
                if ( isMoveToFoundationLegal( card, foundation )) {
                    m_handler.moveCardWithCheer( card, foundation );
                    updateStatus();
                    return true;
                }
            }
        }

        if ( exact && card.isLastInSlot()) {
            for( Slot cell : m_cells ) {
                if ( cell.isEmpty() ) {
                    m_handler.moveCard( card, cell );
                    updateStatus();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clicking a slot never triggers a move in this game.
     */
    public boolean click( Slot slot ) {
        return false;
    }

    /**
     * Treats the game as solved when every non-empty pile is a single ordered run from its bottom
     * card; cells are not examined. updateStatus uses this to offer auto-completion.
     */
    private boolean isGameSolved() {
        boolean result = false;

        for( Slot pile : m_piles ) {
            if ( pile.isEmpty() )
                continue;
            if ( !isInSequence( pile.getCard( 0 ))) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Moves the slot's top card only when it has the requested rank and a non-empty foundation of
     * the same suit exists. The rank step itself is not checked here; autoComplete's sweep from
     * two upward supplies the order.
     */
    private void autoCompleteRank( Slot slot, Card.Rank rank ) {
        if ( slot.isEmpty() )
            return;
        Card card = slot.getLastCard();
        if ( card.rank() == rank ) {
            for( Slot foundation : m_foundations ) {
                assert card.isFaceUp();
                // A foundation can still be empty when its ace lies under a king in a pile.
                if ( !foundation.isEmpty() && card.suit() == foundation.getLastCard().suit()) {
                    moveCardToSlot( card, foundation );
                    return;
                }
            }
        }
    }

    /**
     * Copies the pile list and then appends the cells, so piles are scanned before cells and the
     * cached lists are not changed.
     */
    private ArrayList<Slot> pilesAndCells() {
        ArrayList<Slot> slots = new ArrayList<Slot>( m_piles );
        slots.addAll( m_cells );
        return slots;
    }

    /**
     * Aces, from the piles and the cells, go to empty foundations first, so each foundation
     * already has a top card whose suit autoCompleteRank can match. After that each rank is swept
     * once over the piles and then the cells, from two upward.
     */
    public void autoComplete() {
        // All the moves run inside one model transaction, which is committed before updateStatus
        // so the victory check sees the final layout.
        m_model.startTransaction();
        assert isGameSolved();
        for( Slot pile : pilesAndCells() ) {
            Card card = pile.getLastCard();
            assert card == null || card.isFaceUp();
            if ( card != null && card.isAce() ) {
                for( Slot foundation : m_foundations ) {
                    if ( foundation.isEmpty() ) {
                        moveCardToSlot( card, foundation );
                        break;
                    }
                }
            }
        }

        // Each rank gets a single pass over the piles and then over the cells, so within one pass
        // a slot gives up at most its top card.
        for( Card.Rank rank : Card.allRanks( Card.RankOrder.TWO_TO_ACE )) {
            for( Slot pile : m_piles ) {
                autoCompleteRank( pile, rank );
            }

            for( Slot cell : m_cells ) {
                autoCompleteRank( cell, rank );
            }
        }
        m_model.commitTransaction();
        updateStatus();
    }

    /**
     * Only piles and cells are examined: once both are empty, every card must be on the
     * foundations.
     */
    public boolean isGameWon() {
        boolean result = false;

        for( Slot pile : m_piles ) {
            if ( !pile.isEmpty() )
                return result;
        }
        for( Slot cell : m_cells ) {
            if ( !cell.isEmpty() )
                return result;
        }
        return true;
    }

    protected void updateStatus() {
        if ( isGameWon() ) {
            m_handler.declareVictory();
        }
        else if ( isGameSolved() ) {
            // The auto_dismissed property is set after the dialog is shown, so the offer appears
            // at most once while the model keeps that property.
            if ( m_model.getProperty( "auto_dismissed", null ) == null ) {
                m_handler.showAutoCompleteDialog();
                m_model.addProperty( "auto_dismissed", true );
            }
        }
    }

    /**
     * Builds one hint from the current layout, trying kinds of moves from most to least useful.
     */
    private class HintBuilder {
        /**
         * Returns the first foundation in list order that could take the card, or null when none
         * can.
         */
        private Slot canMoveToFoundation( Card card ) {
            for( Slot foundation : m_foundations ) {
                if ( isMoveToFoundationPotentiallyLegal( card, foundation )) {
                    return foundation;
                }
            }
            return null;
        }
        private Hint tryMoveToFoundation() {
            for( Slot pile : pilesAndCells() ) {
                Card card = pile.getLastCard();
                if ( card == null )
                    continue;
                Slot foundation = canMoveToFoundation( card );
                if ( foundation != null )
                    return new Hint( card, foundation );
            }
            return null;
        }
        /**
         * Looks for a pile with at least two cards whose top card can legally go to another pile
         * and whose second card from the top could then go to a foundation. The hint names both
         * moves.
         */
        private Hint tryMoveToPileIfUncoversFoundationCard() {
            for( Slot pile : m_piles ) {
                if ( pile.getNumOfCards() < 2 )
                    continue;
                Card topCard = pile.getLastCard();
                for( Slot nextPile : m_piles ) {
                    if ( isMoveLegal( topCard, nextPile )) {
                        Card uncoveredCard = pile.getCard( pile.getNumOfCards() - 2 );
                        Slot foundation = canMoveToFoundation( uncoveredCard );
                        if ( foundation != null )
                            return new Hint( topCard, nextPile, uncoveredCard, foundation );
                    }
                }
            }
            return null;
        }
        /**
         * Looks levelDeep cards below the top, at index n - 1 - levelDeep: with six cards and
         * levelDeep 3 that is index 2, with three cards above it. It requires at least levelDeep
         * empty cells and checks only that the top card can go to a cell, so the hint shows the
         * first of the moves.
         */
        private Hint tryMoveToCellIfUncoversFoundationCard( int levelDeep ) {
            if( cellsAvailable() < levelDeep )
                return null;
            for( Slot pile : m_piles ) {
                if ( pile.getNumOfCards() < levelDeep + 1 )
                    continue;
                Card topCard = pile.getLastCard();
                for( Slot cell : m_cells ) {
                    if ( isMoveLegal( topCard, cell )) {
                        Card uncoveredCard = pile.getCard( pile.getNumOfCards() - 1 - levelDeep );
                        Slot foundation = canMoveToFoundation( uncoveredCard );
                        if ( foundation != null )
                            return new Hint( topCard, cell, uncoveredCard, foundation );
                    }
                }
            }
            return null;
        }
        /**
         * Uses the same pairing test as suggestCardToDrag and isInSequence.
         */
        private boolean isInOrder( Card a, Card b ) {
            if ( a.hasAlternateColor( b ) && a.isNextInRankTo( b ))
                return true;
            return false;
        }
        /**
         * Skips a top card that already sits in order on the card below it, so the hint does not
         * suggest moving a card from one valid place to another.
         */
        private Hint tryMoveToPile() {
            for( Slot fromPile : m_piles ) {
                Card card = fromPile.getLastCard();
                if ( card == null )
                    continue;
                for( Slot pile : m_piles ) {
                    if ( isMoveLegal( card, pile ) &&
                         !( fromPile.getNumOfCards() >= 2 &&
                            isInOrder( fromPile.getCard( fromPile.getNumOfCards() - 2 ), card ))) {
                        return new Hint( card, pile );
                    }
                }
            }
            return null;
        }
        private Hint tryMoveAnyCardToCell() {
            for( Slot pile : m_piles ) {
                Card card = pile.getLastCard();
                if ( card == null )
                    continue;
                for( Slot cell : m_cells ) {
                    if ( isMoveLegal( card, cell )) {
                        return new Hint( card, cell );
                    }
                }
            }
            return null;
        }
        private Hint tryMoveFromCellToPile() {
            for( Slot cell : m_cells ) {
                Card card = cell.getLastCard();
                if ( card == null )
                    continue;
                for( Slot pile : m_piles ) {
                    if ( isMoveLegal( card, pile ))
                        return new Hint( card, pile );
                }
            }
            return null;
        }
        /**
         * Priority: a foundation move, a pile move that uncovers a foundation card, a pile move
         * that does not break a run, a cell card to a pile, a cell move that uncovers a foundation
         * card one to four cards deep, and finally any top card to a cell. Returns null when
         * nothing applies.
         */
        public Hint getHint() {
            Hint hint;

            hint = tryMoveToFoundation();
            if ( hint != null )
                return hint;
            hint = tryMoveToPileIfUncoversFoundationCard();
            if ( hint != null )
                return hint;
            hint = tryMoveToPile();
            if ( hint != null )
                return hint;
            hint = tryMoveFromCellToPile();
            if ( hint != null )
                return hint;
            for( int i = 1; i < 5; i++ ) {
                hint = tryMoveToCellIfUncoversFoundationCard( i );
                if ( hint != null )
                    return hint;
            }
            hint = tryMoveAnyCardToCell();
            if ( hint != null )
                return hint;
            return null;
        }
    }

    /**
     * A fresh builder is made per request; it keeps no state of its own and reads the strategy's
     * slot lists.
     */
    public Hint getHint() {
        HintBuilder hintBuilder = new HintBuilder();

        return hintBuilder.getHint();
    }

    /**
     * Only pickDeal reads this value, comparing it with a roll from 0 to 9, so it takes effect at
     * the next deal.
     */
    public void setDifficulty(int level) {
        m_difficulty = level;
    }

    /**
     * This game takes no action on these two engine callbacks.
     */
    public void tutorialStepFinished() {
    }

    public void gameStarted() {
    }
}

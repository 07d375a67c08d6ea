/*
 * Spawns game elements in timed waves by reactivating instances from fixed, pre-built pools
 * instead of allocating new ones. update drives everything: when actionTimer.updateTimer() returns
 * true it calls createElements, and when changeLevelTimer.updateTimer() returns true it advances
 * the level up to RANDOM_LEVEL and raises StageHandler.currentWave. createElements picks a
 * one-type or two-type wave for the current level from the dice lists and asks searchFreeElements
 * to activate free pool instances, topping up from a random list when a pool runs short.
 * searchFreeElements places each instance, adds it to the shared elements list and raises the
 * static elementsOnScreen counter, which caps spawning at MAX_ELEMENTS_ONSCREEN. init must run
 * before the first update, because it checks textures, looks up the player node that some types
 * target, and resets the level, the timers and the counter.
 */
package alretra.neonwave.free.ingame;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import alretra.neonwave.free.ingame.elements.Element;
import alretra.neonwave.free.ingame.elements.ElementType1;
import alretra.neonwave.free.ingame.elements.ElementType10;
import alretra.neonwave.free.ingame.elements.ElementType11;
import alretra.neonwave.free.ingame.elements.ElementType2;
import alretra.neonwave.free.ingame.elements.ElementType3;
import alretra.neonwave.free.ingame.elements.ElementType4;
import alretra.neonwave.free.ingame.elements.ElementType5;
import alretra.neonwave.free.ingame.elements.ElementType6;
import alretra.neonwave.free.ingame.elements.ElementType7;
import alretra.neonwave.free.ingame.elements.ElementType8;
import alretra.neonwave.free.ingame.elements.ElementType9;

import java.util.ArrayList;
import java.util.Random;

/**
 * One instance serves a whole run: the pools are built once in the constructor and reused, and
 * init resets the per-run state.
 */
public class ElementsGenerator {
    
    /**
     * Index of the current difficulty row: LEVEL_0 through LEVEL_9, then RANDOM_LEVEL once update
     * has advanced it ten times; createElements switches on it to choose the wave size, the wait
     * time and the dice lists.
     */
    private int generatorProgressState;
    
    /**
     * Set only by init through SceneGraph.findNode; types 2 and 9 read its position when spawned,
     * so searchFreeElements dereferences it for those types and relies on init having run.
     */
    private Node playerNode;
    
    /**
     * Caller-owned list of active elements; this class only appends pool instances to it, one add
     * per successful spawn.
     */
    private ArrayList<Element> elements;    
    /**
     * Parent node handed to every pooled element's constructor.
     */
    private Node elementsNode;
    
    /**
     * Spawn timer: each createElements call resets it and sets the level's wait time, so the delay
     * before the next wave comes from the level that produced the current one.
     */
    private Timer actionTimer;
    /**
     * Difficulty timer created with CHANGE_LEVEL_STEP; each time its updateTimer returns true,
     * update advances the level by one step.
     */
    private Timer changeLevelTimer;
    
    /**
     * Single random source for the wave kind, the type draws and the spawn positions; it is
     * created without a seed, so sequences differ between runs.
     */
    private Random rg;
    
    //------MODIFY THIS------------
    static final int MAX_ELEMENTS_ONSCREEN = 30;
    
    /**
     * Wait times for levels 0 to 9, set on actionTimer after each wave: they fall by 200 per level
     * down to level 7, then by 100. update also uses the level 0 value when actionTimer's time to
     * live is still 0.
     */
    static final int WAITING_TIME_LV_0  = 3000;
    static final int WAITING_TIME_LV_1  = 2800;
    static final int WAITING_TIME_LV_2  = 2600;
    static final int WAITING_TIME_LV_3  = 2400;
    static final int WAITING_TIME_LV_4  = 2200;
    static final int WAITING_TIME_LV_5  = 2000;
    static final int WAITING_TIME_LV_6  = 1800;
    static final int WAITING_TIME_LV_7  = 1600;
    static final int WAITING_TIME_LV_8  = 1500;
    static final int WAITING_TIME_LV_9  = 1400;
    
    //Change this to change the speed of waves
    static final int CHANGE_LEVEL_STEP  = 20000; //Difficulty change step in milliseconds
    
    //Pools of elements, don't modify this!
    private ElementType1 et1Pool[];
    /**
     * Pools are sized in the constructor: ten instances per type, except type 9 with two, so no
     * type can have more active instances than its pool holds, whatever the global cap allows.
     */
    private ElementType2 et2Pool[];
    private ElementType3 et3Pool[];
    private ElementType4 et4Pool[];
    private ElementType5 et5Pool[];
    private ElementType6 et6Pool[];
    private ElementType7 et7Pool[];
    private ElementType8 et8Pool[];
    private ElementType9 et9Pool[];
    private ElementType10 et10Pool[];
    private ElementType11 et11Pool[];
    
    //Temp position vectors
    private float[] startPos;
    /**
     * Scratch vectors shared by every spawn: searchFreeElements overwrites components 0 and 1
     * before each init call and passes the same arrays every time, and rot on the next line is
     * reused the same way by type 8 only.
     */
    private float[] endPos;
    //Temp rot vector
    private float[] rot;
    
    /**
     * Global spawn count, public and static, so it is shared by every instance and other code can
     * read or change it. This class raises it by one per spawn and init sets it to 0; spawning
     * stops when it equals MAX_ELEMENTS_ONSCREEN.
     */
    public static int elementsOnScreen;
    
    /**
     * Values of generatorProgressState: LEVEL_0 to LEVEL_9 equal 0 to 9, so update's ++ steps
     * through them in order, and RANDOM_LEVEL (10) is the last value it reaches.
     */
    static final int LEVEL_0 = 0;
    static final int LEVEL_1 = 1;
    static final int LEVEL_2 = 2;
    static final int LEVEL_3 = 3;
    static final int LEVEL_4 = 4;
    static final int LEVEL_5 = 5;
    static final int LEVEL_6 = 6;
    static final int LEVEL_7 = 7;
    static final int LEVEL_8 = 8;
    static final int LEVEL_9 = 9;
    static final int RANDOM_LEVEL = 10;
    
    /**
     * Wave kinds; createElements picks MONO_GENERATION or DOUBLE_GENERATION with equal odds, and
     * the values 11 to 13 lie outside the level range.
     */
    static final int MONO_GENERATION = 11;
    static final int DOUBLE_GENERATION = 12;
    static final int RANDOM_GENERATION = 13;
    
//----------------MODIFY DICE LIST AS YOU WANT--------------------------------------------------------------------------------
    
    //Change the list to generate more or less random
    static final int[] MONO_GEN_0 = {1};
    /**
     * Each entry is an element type number from 1 to 11, matching a case in searchFreeElements.
     * createElements draws one entry uniformly, so repeating a number raises its odds, and a
     * number outside 1 to 11 makes that draw spawn nothing. The MONO lists give the single type of
     * a one-type wave at each level.
     */
    static final int[] MONO_GEN_1 = {1, 3};
    static final int[] MONO_GEN_2 = {1, 3};
    static final int[] MONO_GEN_3 = {3, 6};
    static final int[] MONO_GEN_4 = {3, 6};
    static final int[] MONO_GEN_5 = {3, 4};
    static final int[] MONO_GEN_6 = {3, 4};
    static final int[] MONO_GEN_7 = {3, 4, 7};
    static final int[] MONO_GEN_8 = {4, 5, 7};
    static final int[] MONO_GEN_9 = {4, 5, 7, 10, 11};
    
    /**
     * Types for two-type waves; the two draws are independent, so both halves of a wave can be the
     * same type.
     */
    static final int[] DOUBLE_GEN_0 = {1, 3};
    static final int[] DOUBLE_GEN_1 = {1, 3};
    static final int[] DOUBLE_GEN_2 = {3, 6};
    static final int[] DOUBLE_GEN_3 = {1, 3, 6};
    static final int[] DOUBLE_GEN_4 = {1, 3, 6, 8};
    static final int[] DOUBLE_GEN_5 = {3, 4, 6, 8};
    static final int[] DOUBLE_GEN_6 = {3, 4, 5, 6, 8};
    static final int[] DOUBLE_GEN_7 = {4, 5, 6, 7, 11};
    static final int[] DOUBLE_GEN_8 = {3, 4, 5, 7, 10, 11};
    static final int[] DOUBLE_GEN_9 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
//------------------------------------------------------------------------------    
    static final int[] RANDOM_GEN_0 = {8};
    /**
     * Top-up lists: when the main draw spawns fewer elements than the wave size, each missing
     * element gets one extra draw from the level's list here and spawns at most one element.
     * RANDOM_GEN_0 holds only type 8, so every level 0 top-up is type 8.
     */
    static final int[] RANDOM_GEN_1 = {2, 8};
    static final int[] RANDOM_GEN_2 = {2, 8, 10};
    static final int[] RANDOM_GEN_3 = {2, 8, 9, 10};
    static final int[] RANDOM_GEN_4 = {2, 9, 10};
    static final int[] RANDOM_GEN_5 = {2, 5, 7, 9, 10};
    static final int[] RANDOM_GEN_6 = {2, 9, 10, 11};
    static final int[] RANDOM_GEN_7 = {2, 9, 10};
    static final int[] RANDOM_GEN_8 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    static final int[] RANDOM_GEN_9 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    
    /**
     * Level 0 spawns one element of each type in PREFERENCE_LIST_0 before its dice-driven part,
     * and each success lowers that wave's remaining count by one.
     */
    static final int[] PREFERENCE_LIST_0 = {1};
    static final int[] PREFERENCE_LIST_1 = {3};
    static final int[] PREFERENCE_LIST_2 = {6};
    static final int[] PREFERENCE_LIST_3 = {6, 8};
    static final int[] PREFERENCE_LIST_4 = {8, 10};
    static final int[] PREFERENCE_LIST_5 = {4, 10};
    static final int[] PREFERENCE_LIST_6 = {3, 4};
    static final int[] PREFERENCE_LIST_7 = {2};
    static final int[] PREFERENCE_LIST_8 = {2, 7};
    static final int[] PREFERENCE_LIST_9 = {2, 11};
//----------------------------------------------------------------------------------------------------------------------------
    
    public ElementsGenerator(ArrayList<Element> elements, Node elementsNode) {
        // Stores the shared list and the parent node, creates both timers and builds every pool up
        // front, so no elements are constructed during play; init must still be called before
        // update.
        this.elements = elements;
        this.elementsNode = elementsNode;
        // Created with a time to live of 0; update treats 0 as the first run and replaces it with
        // WAITING_TIME_LV_0 before the first wave.
        this.actionTimer = TimerManager.createTimer("actionTimer", 0);
        this.changeLevelTimer = TimerManager.createTimer("changeLevelTimer", CHANGE_LEVEL_STEP);
        this.rg = new Random();
        
        // Pool sizes fix the maximum active count per type. The fill loop below uses
        // et1Pool.length for every ten-slot pool, so those pools must keep the same length as
        // et1Pool.
        et1Pool = new ElementType1[10];
        et2Pool = new ElementType2[10];
        et3Pool = new ElementType3[10];
        et4Pool = new ElementType4[10];
        et5Pool = new ElementType5[10];
        et6Pool = new ElementType6[10];
        et7Pool = new ElementType7[10];
        et8Pool = new ElementType8[10];
        et9Pool = new ElementType9[2];
        et10Pool = new ElementType10[10];
        et11Pool = new ElementType11[10];
        
        for (int i = 0; i<et1Pool.length; i++) {
            
            et1Pool[i] = new ElementType1(this.elementsNode);
            et2Pool[i] = new ElementType2(this.elementsNode);
            et3Pool[i] = new ElementType3(this.elementsNode);
            // Type 4 instances get fixed per-slot vectors and a 1 or -1 value from the constructor
            // instead of random values at spawn time; slot index i selects the set, so every slot
            // needs a case.
            switch (i) {
                case 0:
                    // Slot 0 example: the first and third vectors mirror each other about x = 0 at
                    // y 9, and the middle one sits at (0, -4.8); slots 1 to 3 widen the same
                    // pattern to x 4, 6 and 8.
                    et4Pool[i] = new ElementType4(this.elementsNode, new float[] {2.0f, 9.0f, 0.0f}, new float[] {0.0f, -4.8f, 0.0f}, new float[] {-2.0f, 9.0f, 0.0f}, -1);
                    break;
                case 1:
                    et4Pool[i] = new ElementType4(this.elementsNode, new float[] {4.0f, 9.0f, 0.0f}, new float[] {0.0f, -4.8f, 0.0f}, new float[] {-4.0f, 9.0f, 0.0f}, -1);
                    break;
                case 2:
                    et4Pool[i] = new ElementType4(this.elementsNode, new float[] {6.0f, 9.0f, 0.0f}, new float[] {0.0f, -4.8f, 0.0f}, new float[] {-6.0f, 9.0f, 0.0f}, -1);
                    break;
                case 3:
                    et4Pool[i] = new ElementType4(this.elementsNode, new float[] {8.0f, 9.0f, 0.0f}, new float[] {0.0f, -4.8f, 0.0f}, new float[] {-8.0f, 9.0f, 0.0f}, -1);
                    break;
                case 4:
                    // From slot 4 on, the middle vector moves off centre, and the last argument
                    // alternates between 1 and -1 as the order of the outer vectors flips.
                    et4Pool[i] = new ElementType4(this.elementsNode, new float[] {-6.0f, 9.0f, 0.0f}, new float[] {-5.0f, -4.8f, 0.0f}, new float[] {-4.0f, 9.0f, 0.0f}, 1);
                    break;
                case 5:
                    et4Pool[i] = new ElementType4(this.elementsNode, new float[] {-4.0f, 9.0f, 0.0f}, new float[] {-5.0f, -4.8f, 0.0f}, new float[] {-6.0f, 9.0f, 0.0f}, -1);
                    break;
                case 6:
                    et4Pool[i] = new ElementType4(this.elementsNode, new float[] {-8.0f, 9.0f, 0.0f}, new float[] {-6.0f, -4.8f, 0.0f}, new float[] {-4.0f, 9.0f, 0.0f}, 1);
                    break;
                case 7:
                    et4Pool[i] = new ElementType4(this.elementsNode, new float[] {-4.0f, 9.0f, 0.0f}, new float[] {-6.0f, -4.8f, 0.0f}, new float[] {-8.0f, 9.0f, 0.0f}, -1);
                    break;
                case 8:
                    et4Pool[i] = new ElementType4(this.elementsNode, new float[] {4.0f, 9.0f, 0.0f}, new float[] {6.0f, -4.8f, 0.0f}, new float[] {8.0f, 9.0f, 0.0f}, 1);
                    break;
                case 9:
                    et4Pool[i] = new ElementType4(this.elementsNode, new float[] {8.0f, 9.0f, 0.0f}, new float[] {6.0f, -4.8f, 0.0f}, new float[] {4.0f, 9.0f, 0.0f}, -1);
                    break;
                // Never reached while the pools have ten slots; a larger pool needs a case for
                // each new slot, because init calls checkTex on every et4Pool entry.
                default:
                    break;
            }
            et5Pool[i] = new ElementType5(this.elementsNode);
            et6Pool[i] = new ElementType6(this.elementsNode);
            et7Pool[i] = new ElementType7(this.elementsNode);
            et8Pool[i] = new ElementType8(this.elementsNode);
            et10Pool[i] = new ElementType10(this.elementsNode);
            et11Pool[i] = new ElementType11(this.elementsNode);
            
            
        }
        
        // Type 9 gets its own loop because its pool has only two instances.
        for (int i = 0; i<et9Pool.length; i++) {
            
            et9Pool[i] = new ElementType9(this.elementsNode);            
            
        }
        
        // Allocated once and overwritten per spawn, so searchFreeElements allocates no new
        // position vectors; the z components keep these zeros.
        startPos        = new float[] {0.0f, 0.0f, 0.0f};
        endPos          = new float[] {0.0f, 0.0f, 0.0f};
        rot             = new float[] {0.0f, 0.0f, 0.0f};
    }
    
    public void clear() {
    }
    
    /**
     * Spawns one wave for the current level and rearms actionTimer with that level's wait time.
     * The target size is 3 at level 0, then 4, 5, 6, 7, 7, 8, 9, 9, 10 for levels 1 to 9. A
     * one-type wave asks searchFreeElements for the whole target from one drawn type; a two-type
     * wave splits it into floor(size/2) and the rest. Each shortfall is retried one element per
     * draw from the level's RANDOM_GEN list, at most shortfall times, and stops early at the cap,
     * so a wave can end below its target.
     */
    public void createElements() {
        
        int generationType;
        // nextInt(2) returns 0 or 1, so each wave is one-type or two-type with equal odds.
        if (rg.nextInt(2) == 0) {
            generationType = MONO_GENERATION;
        } else {
            generationType = DOUBLE_GENERATION;
        }
        
        // Cases LEVEL_0 to LEVEL_9 differ only in the wait time, the wave size and which numbered
        // lists they read; changing level 6 to 9 also means changing its copy under RANDOM_LEVEL.
        switch (generatorProgressState) {
            
            case LEVEL_0: {
                
                // Rearmed before spawning, so the next wave's delay is set the same way whether
                // this wave fills or not.
                actionTimer.reset();
                actionTimer.setTimeToLive(WAITING_TIME_LV_0);
                
                //Level 0 first spawns one element of each preferred type,
                //then fills the rest of the three elements randomly
                int elementsToAdd = 3;
                // Each searchFreeElements(type, 1) returns 0 or 1, so with PREFERENCE_LIST_0 = {1}
                // elementsToAdd ends at 2 if a free type 1 instance spawned, and stays 3 if none
                // was free or the cap was hit.
                for (int i = 0; i<PREFERENCE_LIST_0.length; i++)
                    elementsToAdd -= searchFreeElements(PREFERENCE_LIST_0[i], 1);
                
                //Second random elements
                if (generationType == MONO_GENERATION) {
                    
                    // MONO_GEN_0 holds only type 1, so this draw always gives type 1, and it takes
                    // slots from the same pool the preference spawn just used.
                    int l = searchFreeElements(MONO_GEN_0[rg.nextInt(MONO_GEN_0.length)], elementsToAdd);
                    // Short when the pool had too few free instances or the cap was reached; if
                    // the cap is the reason, the check below skips the top-up entirely.
                    if (l != elementsToAdd) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            // Example: target 3 with only 1 spawned gives dif 2, so at most two
                            // single draws from RANDOM_GEN_0 follow.
                            int dif = elementsToAdd - l;
                            for (int i = 0; i<dif; i++) {
                                // An attempt returns 0 when the drawn type has no free instance
                                // and is not retried, so the total can stay below the target after
                                // dif attempts.
                                l += searchFreeElements(RANDOM_GEN_0[rg.nextInt(RANDOM_GEN_0.length)], 1);
                                if (l == elementsToAdd)
                                    break;
                                // Stops as soon as the cap is reached, so no further pool scans
                                // run for this wave.
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    
                    
                } else {
                    
                    // Two independent draws; if both give the same type, the second call scans
                    // that pool again from index 0 and takes the next free instances.
                    int listNum0 = DOUBLE_GEN_0[rg.nextInt(DOUBLE_GEN_0.length)];
                    int listNum1 = DOUBLE_GEN_0[rg.nextInt(DOUBLE_GEN_0.length)];

                    // Integer division puts the odd element in the second half: target 3 gives n0
                    // = 1 and n1 = 2, target 2 gives 1 and 1.
                    int n0 = elementsToAdd / 2;
                    int n1 = elementsToAdd - n0;
                    // Java evaluates both calls left to right, so the first drawn type gets first
                    // claim on the remaining cap.
                    int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                    if (sum != elementsToAdd) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = elementsToAdd - sum;
                            for (int i = 0; i<dif; i++) {
                                sum += searchFreeElements(RANDOM_GEN_0[rg.nextInt(RANDOM_GEN_0.length)], 1);
                                if (sum == elementsToAdd)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                                       

                }
                
                break;
                
            }
            
            // From here on the wave size is a literal repeated throughout each case and must be
            // changed in all of its places together.
            case LEVEL_1: {
                
                actionTimer.reset();
                actionTimer.setTimeToLive(WAITING_TIME_LV_1);
                
                if (generationType == MONO_GENERATION) {
                    // Level 1 one-type wave: four elements of type 1 or type 3.
                    int l = searchFreeElements(MONO_GEN_1[rg.nextInt(MONO_GEN_1.length)], 4);
                    if (l != 4) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 4 - l;
                            for (int i = 0; i<dif; i++) {
                                // RANDOM_GEN_1 adds type 2, which targets the player's position,
                                // to the top-up choices.
                                l += searchFreeElements(RANDOM_GEN_1[rg.nextInt(RANDOM_GEN_1.length)], 1);
                                if (l == 4)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    
                    
                } else {
                    
                    int listNum0 = DOUBLE_GEN_1[rg.nextInt(DOUBLE_GEN_1.length)];
                    int listNum1 = DOUBLE_GEN_1[rg.nextInt(DOUBLE_GEN_1.length)];

                    // 4 / 2 is 2, so each drawn type is asked for two elements.
                    int n0 = 4 / 2;
                    int n1 = 4 - n0;
                    int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                    if (sum != 4) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 4 - sum;
                            for (int i = 0; i<dif; i++) {
                                sum += searchFreeElements(RANDOM_GEN_1[rg.nextInt(RANDOM_GEN_1.length)], 1);
                                if (sum == 4)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    

                }
                
                break;
                
            }
            case LEVEL_2: {
                
                actionTimer.reset();
                actionTimer.setTimeToLive(WAITING_TIME_LV_2);
                
                if (generationType == MONO_GENERATION) {
                    int l = searchFreeElements(MONO_GEN_2[rg.nextInt(MONO_GEN_2.length)], 5);
                    if (l != 5) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 5 - l;
                            for (int i = 0; i<dif; i++) {
                                // Level 2 top-ups can be type 2, 8 or 10.
                                l += searchFreeElements(RANDOM_GEN_2[rg.nextInt(RANDOM_GEN_2.length)], 1);
                                if (l == 5)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    
                    
                } else {
                    
                    int listNum0 = DOUBLE_GEN_2[rg.nextInt(DOUBLE_GEN_2.length)];
                    int listNum1 = DOUBLE_GEN_2[rg.nextInt(DOUBLE_GEN_2.length)];

                    // 5 / 2 is 2, so the first type is asked for two elements and the second for
                    // three.
                    int n0 = 5 / 2;
                    int n1 = 5 - n0;
                    int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                    if (sum != 5) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 5 - sum;
                            for (int i = 0; i<dif; i++) {
                                sum += searchFreeElements(RANDOM_GEN_2[rg.nextInt(RANDOM_GEN_2.length)], 1);
                                if (sum == 5)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    

                }
                
                break;
                
            }
            
            case LEVEL_3: {
                
                actionTimer.reset();
                actionTimer.setTimeToLive(WAITING_TIME_LV_3);
                
                if (generationType == MONO_GENERATION) {
                    // Level 3 one-type wave: six elements of type 3 or 6; a ten-slot pool can fill
                    // it alone if enough of its instances are free.
                    int l = searchFreeElements(MONO_GEN_3[rg.nextInt(MONO_GEN_3.length)], 6);
                    if (l != 6) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 6 - l;
                            for (int i = 0; i<dif; i++) {
                                // Level 3 top-ups can include type 9, whose pool of two runs out
                                // after two spawns.
                                l += searchFreeElements(RANDOM_GEN_3[rg.nextInt(RANDOM_GEN_3.length)], 1);
                                if (l == 6)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    
                    
                } else {
                    
                    int listNum0 = DOUBLE_GEN_3[rg.nextInt(DOUBLE_GEN_3.length)];
                    int listNum1 = DOUBLE_GEN_3[rg.nextInt(DOUBLE_GEN_3.length)];

                    // Even size, so three elements of each drawn type.
                    int n0 = 6 / 2;
                    int n1 = 6 - n0;
                    int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                    if (sum != 6) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 6 - sum;
                            for (int i = 0; i<dif; i++) {
                                sum += searchFreeElements(RANDOM_GEN_3[rg.nextInt(RANDOM_GEN_3.length)], 1);
                                if (sum == 6)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    

                }
                
                break;
                
            }
            
            case LEVEL_4: {
                
                actionTimer.reset();
                actionTimer.setTimeToLive(WAITING_TIME_LV_4);
                
                if (generationType == MONO_GENERATION) {
                    // Levels 4 and 5 both ask for seven elements; they differ in their lists and
                    // their wait time.
                    int l = searchFreeElements(MONO_GEN_4[rg.nextInt(MONO_GEN_4.length)], 7);
                    if (l != 7) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 7 - l;
                            for (int i = 0; i<dif; i++) {
                                l += searchFreeElements(RANDOM_GEN_4[rg.nextInt(RANDOM_GEN_4.length)], 1);
                                if (l == 7)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }
                    
                } else {
                    
                    int listNum0 = DOUBLE_GEN_4[rg.nextInt(DOUBLE_GEN_4.length)];
                    int listNum1 = DOUBLE_GEN_4[rg.nextInt(DOUBLE_GEN_4.length)];

                    // 7 / 2 is 3, so three elements of the first type and four of the second.
                    int n0 = 7 / 2;
                    int n1 = 7 - n0;
                    int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                    if (sum != 7) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 7 - sum;
                            for (int i = 0; i<dif; i++) {
                                sum += searchFreeElements(RANDOM_GEN_4[rg.nextInt(RANDOM_GEN_4.length)], 1);
                                if (sum == 7)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    

                }
                
                break;
                
            }
            
            case LEVEL_5: {
                
                actionTimer.reset();
                actionTimer.setTimeToLive(WAITING_TIME_LV_5);
                
                if (generationType == MONO_GENERATION) {
                    // Same size as level 4, with type 3 or 4 as the single type.
                    int l = searchFreeElements(MONO_GEN_5[rg.nextInt(MONO_GEN_5.length)], 7);
                    if (l != 7) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 7 - l;
                            for (int i = 0; i<dif; i++) {
                                l += searchFreeElements(RANDOM_GEN_5[rg.nextInt(RANDOM_GEN_5.length)], 1);
                                if (l == 7)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }
                    
                } else {
                    
                    int listNum0 = DOUBLE_GEN_5[rg.nextInt(DOUBLE_GEN_5.length)];
                    int listNum1 = DOUBLE_GEN_5[rg.nextInt(DOUBLE_GEN_5.length)];

                    int n0 = 7 / 2;
                    int n1 = 7 - n0;
                    int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                    if (sum != 7) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 7 - sum;
                            for (int i = 0; i<dif; i++) {
                                sum += searchFreeElements(RANDOM_GEN_5[rg.nextInt(RANDOM_GEN_5.length)], 1);
                                if (sum == 7)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    

                }
                
                break;
                
            }
            
            case LEVEL_6: {
                
                actionTimer.reset();
                actionTimer.setTimeToLive(WAITING_TIME_LV_6);
                
                if (generationType == MONO_GENERATION) {
                    // Eight elements; level 6 is also one of the four levels RANDOM_LEVEL can
                    // replay.
                    int l = searchFreeElements(MONO_GEN_6[rg.nextInt(MONO_GEN_6.length)], 8);
                    if (l != 8) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 8 - l;
                            for (int i = 0; i<dif; i++) {
                                l += searchFreeElements(RANDOM_GEN_6[rg.nextInt(RANDOM_GEN_6.length)], 1);
                                if (l == 8)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }
                    
                } else {
                    
                    // DOUBLE_GEN_6 has five distinct types, so the two halves land on different
                    // types four times in five.
                    int listNum0 = DOUBLE_GEN_6[rg.nextInt(DOUBLE_GEN_6.length)];
                    int listNum1 = DOUBLE_GEN_6[rg.nextInt(DOUBLE_GEN_6.length)];

                    int n0 = 8 / 2;
                    int n1 = 8 - n0;
                    int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                    if (sum != 8) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 8 - sum;
                            for (int i = 0; i<dif; i++) {
                                sum += searchFreeElements(RANDOM_GEN_6[rg.nextInt(RANDOM_GEN_6.length)], 1);
                                if (sum == 8)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    

                }
                
                break;
                
            }
            
            case LEVEL_7: {
                
                actionTimer.reset();
                actionTimer.setTimeToLive(WAITING_TIME_LV_7);
                
                if (generationType == MONO_GENERATION) {
                    int l = searchFreeElements(MONO_GEN_7[rg.nextInt(MONO_GEN_7.length)], 9);
                    if (l != 9) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 9 - l;
                            for (int i = 0; i<dif; i++) {
                                l += searchFreeElements(RANDOM_GEN_7[rg.nextInt(RANDOM_GEN_7.length)], 1);
                                if (l == 9)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }
                    
                } else {
                    
                    int listNum0 = DOUBLE_GEN_7[rg.nextInt(DOUBLE_GEN_7.length)];
                    int listNum1 = DOUBLE_GEN_7[rg.nextInt(DOUBLE_GEN_7.length)];

                    // 9 / 2 is 4, so four elements of the first type and five of the second.
                    int n0 = 9 / 2;
                    int n1 = 9 - n0;
                    int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                    if (sum != 9) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 9 - sum;
                            for (int i = 0; i<dif; i++) {
                                sum += searchFreeElements(RANDOM_GEN_7[rg.nextInt(RANDOM_GEN_7.length)], 1);
                                if (sum == 9)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    

                }
                
                break;
                
            }
            
            case LEVEL_8: {
                
                actionTimer.reset();
                actionTimer.setTimeToLive(WAITING_TIME_LV_8);
                
                if (generationType == MONO_GENERATION) {
                    // Level 8 keeps the size of level 7 but shortens the wait to
                    // WAITING_TIME_LV_8.
                    int l = searchFreeElements(MONO_GEN_8[rg.nextInt(MONO_GEN_8.length)], 9);
                    if (l != 9) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 9 - l;
                            for (int i = 0; i<dif; i++) {
                                // RANDOM_GEN_8 lists every type, so a top-up can come from any
                                // pool with a free instance.
                                l += searchFreeElements(RANDOM_GEN_8[rg.nextInt(RANDOM_GEN_8.length)], 1);
                                if (l == 9)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }
                    
                } else {
                    
                    int listNum0 = DOUBLE_GEN_8[rg.nextInt(DOUBLE_GEN_8.length)];
                    int listNum1 = DOUBLE_GEN_8[rg.nextInt(DOUBLE_GEN_8.length)];

                    int n0 = 9 / 2;
                    int n1 = 9 - n0;
                    int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                    if (sum != 9) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 9 - sum;
                            for (int i = 0; i<dif; i++) {
                                sum += searchFreeElements(RANDOM_GEN_8[rg.nextInt(RANDOM_GEN_8.length)], 1);
                                if (sum == 9)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    

                }
                
                break;
                
            }
            
            case LEVEL_9: {
                
                actionTimer.reset();
                actionTimer.setTimeToLive(WAITING_TIME_LV_9);
                
                if (generationType == MONO_GENERATION) {
                    int l = searchFreeElements(MONO_GEN_9[rg.nextInt(MONO_GEN_9.length)], 10);
                    if (l != 10) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 10 - l;
                            for (int i = 0; i<dif; i++) {
                                l += searchFreeElements(RANDOM_GEN_9[rg.nextInt(RANDOM_GEN_9.length)], 1);
                                if (l == 10)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }
                    
                } else {
                    
                    // DOUBLE_GEN_9 lists all eleven types, so the two halves match only one time
                    // in eleven.
                    int listNum0 = DOUBLE_GEN_9[rg.nextInt(DOUBLE_GEN_9.length)];
                    int listNum1 = DOUBLE_GEN_9[rg.nextInt(DOUBLE_GEN_9.length)];

                    // If a half draws type 9, whose pool holds two, that half yields at most 2 of
                    // its 5 elements, and top-ups must cover the rest.
                    int n0 = 10 / 2;
                    int n1 = 10 - n0;
                    int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                    if (sum != 10) {
                        if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                            int dif = 10 - sum;
                            for (int i = 0; i<dif; i++) {
                                sum += searchFreeElements(RANDOM_GEN_9[rg.nextInt(RANDOM_GEN_9.length)], 1);
                                if (sum == 10)
                                    break;
                                if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                    break;
                            }
                        }
                    }                    

                }
                
                break;
                
            }

            // Reached once update has advanced past LEVEL_9; from then on every wave replays one
            // of the level 6 to 9 cases, chosen at random.
            case RANDOM_LEVEL: {
                
                // nextInt(4) + 6 gives 6, 7, 8 or 9 with equal odds, matching the four cases
                // below, so every draw is handled.
                switch (rg.nextInt(4) + 6) {
                    
                    // Copies of the outer LEVEL_6 to LEVEL_9 cases, wait times included; a change
                    // to one of those levels must be repeated here.
                    case LEVEL_6: {
                
                        actionTimer.reset();
                        actionTimer.setTimeToLive(WAITING_TIME_LV_6);
                
                        if (generationType == MONO_GENERATION) {
                            int l = searchFreeElements(MONO_GEN_6[rg.nextInt(MONO_GEN_6.length)], 8);
                            if (l != 8) {
                                if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                                    int dif = 8 - l;
                                    for (int i = 0; i<dif; i++) {
                                        l += searchFreeElements(RANDOM_GEN_6[rg.nextInt(RANDOM_GEN_6.length)], 1);
                                        if (l == 8)
                                            break;
                                        if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                            break;
                                    }
                                }
                            }
                    
                        } else {
                    
                            int listNum0 = DOUBLE_GEN_6[rg.nextInt(DOUBLE_GEN_6.length)];
                            int listNum1 = DOUBLE_GEN_6[rg.nextInt(DOUBLE_GEN_6.length)];

                            int n0 = 8 / 2;
                            int n1 = 8 - n0;
                            int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                            if (sum != 8) {
                                if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                                    int dif = 8 - sum;
                                    for (int i = 0; i<dif; i++) {
                                        sum += searchFreeElements(RANDOM_GEN_6[rg.nextInt(RANDOM_GEN_6.length)], 1);
                                        if (sum == 8)
                                            break;
                                        if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                            break;
                                    }
                                }
                            }                    

                        }
                
                        break;
                
                    }
                    // Same as the outer LEVEL_7 case: nine elements and the WAITING_TIME_LV_7
                    // wait.
                    case LEVEL_7: {
                
                        actionTimer.reset();
                        actionTimer.setTimeToLive(WAITING_TIME_LV_7);
                
                        if (generationType == MONO_GENERATION) {
                            int l = searchFreeElements(MONO_GEN_7[rg.nextInt(MONO_GEN_7.length)], 9);
                            if (l != 9) {
                                if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                                    int dif = 9 - l;
                                    for (int i = 0; i<dif; i++) {
                                        l += searchFreeElements(RANDOM_GEN_7[rg.nextInt(RANDOM_GEN_7.length)], 1);
                                        if (l == 9)
                                            break;
                                        if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                            break;
                                    }
                                }
                            }
                    
                        } else {
                    
                            int listNum0 = DOUBLE_GEN_7[rg.nextInt(DOUBLE_GEN_7.length)];
                            int listNum1 = DOUBLE_GEN_7[rg.nextInt(DOUBLE_GEN_7.length)];

                            int n0 = 9 / 2;
                            int n1 = 9 - n0;
                            int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                            if (sum != 9) {
                                if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                                    int dif = 9 - sum;
                                    for (int i = 0; i<dif; i++) {
                                        sum += searchFreeElements(RANDOM_GEN_7[rg.nextInt(RANDOM_GEN_7.length)], 1);
                                        if (sum == 9)
                                            break;
                                        if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                            break;
                                    }
                                }
                            }                    

                        }
                
                        break;
                
                    }
                    case LEVEL_8: {
                
                        actionTimer.reset();
                        actionTimer.setTimeToLive(WAITING_TIME_LV_8);
                
                        if (generationType == MONO_GENERATION) {
                            int l = searchFreeElements(MONO_GEN_8[rg.nextInt(MONO_GEN_8.length)], 9);
                            if (l != 9) {
                                if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                                    int dif = 9 - l;
                                    for (int i = 0; i<dif; i++) {
                                        l += searchFreeElements(RANDOM_GEN_8[rg.nextInt(RANDOM_GEN_8.length)], 1);
                                        if (l == 9)
                                            break;
                                        if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                            break;
                                    }
                                }
                            }
                    
                        } else {
                    
                            int listNum0 = DOUBLE_GEN_8[rg.nextInt(DOUBLE_GEN_8.length)];
                            int listNum1 = DOUBLE_GEN_8[rg.nextInt(DOUBLE_GEN_8.length)];

                            int n0 = 9 / 2;
                            int n1 = 9 - n0;
                            int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                            if (sum != 9) {
                                if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                                    int dif = 9 - sum;
                                    for (int i = 0; i<dif; i++) {
                                        sum += searchFreeElements(RANDOM_GEN_8[rg.nextInt(RANDOM_GEN_8.length)], 1);
                                        if (sum == 9)
                                            break;
                                        if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                            break;
                                    }
                                }
                            }                    

                        }
                
                        break;
                
                    }
                    case LEVEL_9: {
                
                        actionTimer.reset();
                        actionTimer.setTimeToLive(WAITING_TIME_LV_9);
                
                        if (generationType == MONO_GENERATION) {
                            // Ten elements, the largest wave any level asks for.
                            int l = searchFreeElements(MONO_GEN_9[rg.nextInt(MONO_GEN_9.length)], 10);
                            if (l != 10) {
                                if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                                    int dif = 10 - l;
                                    for (int i = 0; i<dif; i++) {
                                        l += searchFreeElements(RANDOM_GEN_9[rg.nextInt(RANDOM_GEN_9.length)], 1);
                                        if (l == 10)
                                            break;
                                        if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                            break;
                                    }
                                }
                            }
                    
                        } else {
                    
                            int listNum0 = DOUBLE_GEN_9[rg.nextInt(DOUBLE_GEN_9.length)];
                            int listNum1 = DOUBLE_GEN_9[rg.nextInt(DOUBLE_GEN_9.length)];

                            int n0 = 10 / 2;
                            int n1 = 10 - n0;
                            int sum = searchFreeElements(listNum0, n0) + searchFreeElements(listNum1, n1);
                            if (sum != 10) {
                                if (elementsOnScreen != MAX_ELEMENTS_ONSCREEN) {
                                    int dif = 10 - sum;
                                    for (int i = 0; i<dif; i++) {
                                        sum += searchFreeElements(RANDOM_GEN_9[rg.nextInt(RANDOM_GEN_9.length)], 1);
                                        if (sum == 10)
                                            break;
                                        if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                                            break;
                                    }
                                }
                            }                    

                        }
                
                        break;
                
                    }
                    
                }
                                
                break;
            }
                
            case RANDOM_GENERATION: {
                                
                break;
            }            
            
        }
        
    }
    
    /**
     * Prepares the generator for a new run and must be called before update: it checks the
     * textures of every pooled element, finds the player node, and resets the level, both timers
     * and the global counter.
     */
    public void init() {
        
        // Same loop shape as the constructor: one index covers every ten-slot pool, and type 9
        // gets its own loop.
        for (int i = 0; i<et1Pool.length; i++) {
            
            et1Pool[i].checkTex();
            et2Pool[i].checkTex();
            et3Pool[i].checkTex();
            et4Pool[i].checkTex();
            et5Pool[i].checkTex();
            et6Pool[i].checkTex();
            et7Pool[i].checkTex();
            et8Pool[i].checkTex();
            et10Pool[i].checkTex();
            et11Pool[i].checkTex();
            
        }
        
        for (int i = 0; i<et9Pool.length; i++) {
            
            et9Pool[i].checkTex();
            
        }
        
        // Looked up by name here rather than in the constructor, so the scene graph must contain
        // this node by the time init runs; types 2 and 9 read its position at spawn time.
        playerNode = SceneGraph.findNode("playerNode");
        
        // Back to level 0 with the counter at 0, so a new run starts with three-element waves and
        // the full cap available.
        generatorProgressState = LEVEL_0;
        changeLevelTimer.reset();
        actionTimer.reset();
        // A time to live of 0 marks the first wave; update swaps it for WAITING_TIME_LV_0 before
        // calling createElements.
        actionTimer.setTimeToLive(0);
        elementsOnScreen = 0;
        
        
    }
    
    /**
     * Activates up to toAdd free instances of one type and returns how many it spawned, from 0 to
     * toAdd. It scans that type's pool from index 0, skips instances whose isFree is false, writes
     * positions into the shared scratch vectors, calls init, appends to elements and raises
     * elementsOnScreen. Scanning stops at toAdd spawns, at the end of the pool, or when the
     * counter equals MAX_ELEMENTS_ONSCREEN. toAdd must be at least 1: with 0 the l == toAdd test
     * never matches, so every free instance up to the cap would spawn.
     */
    public int searchFreeElements(int elementNumber, int toAdd) {
        
        int l;
        
        // Every case repeats the same scan; only the placement done before init differs by type.
        switch (elementNumber) {
            
            case 1: {
                
                l = 0;
                
                for (int i = 0; i<et1Pool.length; i++) {
                    
                    // Checked before each slot while the counter rises by one per spawn, so
                    // starting below the cap this method stops exactly at it.
                    if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                        break;
                    
                    // isFree is only read here; nothing in this method changes it.
                    if (et1Pool[i].isFree) {

                        // Side choice: 0 moves x to the left. Example: nextFloat 0.5 gives 4.5,
                        // and side 0 makes it -4.5, so x always lies in (-9, 9).
                        int chooseSide = rg.nextInt(2);
                        float posX = rg.nextFloat() * 9.0f;
                        if (chooseSide == 0) {
                            posX = -posX;
                        }

                        startPos[0] = posX;
                        // Start y lies between 9 and 11; the element keeps its x and heads to y =
                        // -9, while z stays at the constructor's 0.
                        startPos[1] =  9.0f + rg.nextFloat() * 2.0f;
                        endPos[0] = posX;
                        endPos[1] = -9.0f;                    

                        // The same startPos and endPos arrays go to every init call and are
                        // overwritten for the next instance.
                        et1Pool[i].init(startPos, endPos, null, null);

                        // One append per activation; the instance is not removed from the list by
                        // this class.
                        elements.add(et1Pool[i]);

                        // l counts the spawns of this call for the return value, while
                        // elementsOnScreen counts across all calls for the cap.
                        l++;
                        elementsOnScreen++;

                        // Checked after the increment, so toAdd 1 spawns exactly one instance.
                        if (l == toAdd)
                            break;

                    }

                }
                
                break;
            }
            
            case 2: {
                
                l = 0;
                
                for (int i = 0; i<et2Pool.length; i++) {
                    
                    if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                        break;
                    
                    if (et2Pool[i].isFree) {

                        // Type 2 start x and y use the same ranges as type 1.
                        int chooseSide = rg.nextInt(2);
                        float posX = rg.nextFloat() * 9.0f;
                        if (chooseSide == 0) {
                            posX = -posX;
                        }

                        startPos[0] = posX;
                        startPos[1] =  9.0f + rg.nextFloat() * 2.0f;                    

                        // Type 2 receives the player node's position in place of endPos, so endPos
                        // is not written for it.
                        et2Pool[i].init(startPos, playerNode.getSelfPosition(), null, null);

                        elements.add(et2Pool[i]);
                        
                        l++;
                        elementsOnScreen++;

                        if (l == toAdd)
                            break;

                    }

                }
                
                break;
            }
            
            case 3: {
                
                l = 0;
                
                for (int i = 0; i<et3Pool.length; i++) {
                    
                    if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                        break;
                    
                    if (et3Pool[i].isFree) {

                        int chooseSide = rg.nextInt(2);
                        float posX = rg.nextFloat() * 9.0f;
                        if (chooseSide == 0) {
                            posX = -posX;
                        }

                        startPos[0] = posX;
                        // Type 3 starts higher, with y between 9 and 12.
                        startPos[1] =  9.0f + rg.nextFloat() * 3.0f;
                        endPos[0] = posX;
                        endPos[1] = -9.0f;                    

                        et3Pool[i].init(startPos, endPos, null, null);

                        elements.add(et3Pool[i]);
                        
                        l++;
                        elementsOnScreen++;

                        if (l == toAdd)
                            break;

                    }

                }
                
                break;
            }
            
            case 4: {
                
                l = 0;
                
                for (int i = 0; i<et4Pool.length; i++) {
                    
                    if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                        break;
                    
                    if (et4Pool[i].isFree) {                    

                        // No positions are computed for type 4; init receives only nulls, and the
                        // slot's vectors were fixed in the constructor.
                        et4Pool[i].init(null, null, null, null, null);

                        elements.add(et4Pool[i]);
                        
                        l++;
                        elementsOnScreen++;

                        if (l == toAdd)
                            break;

                    }

                }
                
                break;
            }
            
            case 5: {
                
                l = 0;
                
                for (int i = 0; i<et5Pool.length; i++) {
                    
                    if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                        break;
                    
                    if (et5Pool[i].isFree) {

                        int chooseSide = rg.nextInt(2);
                        float posX = rg.nextFloat() * 9.0f;
                        if (chooseSide == 0) {
                            posX = -posX;
                        }

                        startPos[0] = posX;
                        // Type 5 starts low, with y between 1 and 3 instead of above 9, and still
                        // ends at y = -9.
                        startPos[1] =  1.0f + rg.nextFloat() * 2.0f;
                        endPos[0] = posX;
                        endPos[1] = -9.0f;                    

                        et5Pool[i].init(startPos, endPos, null, null);

                        elements.add(et5Pool[i]);
                        
                        l++;
                        elementsOnScreen++;

                        if (l == toAdd)
                            break;

                    }

                }
                
                break;
            }
            
            case 6: {
                
                l = 0;
                
                for (int i = 0; i<et6Pool.length; i++) {
                    
                    if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                        break;
                    
                    if (et6Pool[i].isFree) {                  

                        // Type 6 is given only nulls, so nothing about its placement is chosen
                        // here.
                        et6Pool[i].init(null, null);

                        elements.add(et6Pool[i]);
                        
                        l++;
                        elementsOnScreen++;

                        if (l == toAdd)
                            break;

                    }

                }
                
                break;
            }
            
            case 7: {
                
                l = 0;
                
                for (int i = 0; i<et7Pool.length; i++) {
                    
                    if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                        break;
                    
                    if (et7Pool[i].isFree) {                        

                        // Type 7 placement uses the type 1 ranges.
                        int chooseSide = rg.nextInt(2);
                        float posX = rg.nextFloat() * 9.0f;
                        if (chooseSide == 0) {
                            posX = -posX;
                        }
                        
                        startPos[0] = posX;
                        startPos[1] =  9.0f + rg.nextFloat() * 2.0f;
                        endPos[0] = posX;
                        endPos[1] = -9.0f;
                        

                        et7Pool[i].init(startPos, endPos, null, null);

                        elements.add(et7Pool[i]);
                        
                        l++;
                        elementsOnScreen++;

                        if (l == toAdd)
                            break;

                    }

                }
                
                break;
            }
            
            case 8: {
                
                l = 0;
                
                for (int i = 0; i<et8Pool.length; i++) {
                    
                    if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                        break;
                    
                    if (et8Pool[i].isFree) {

                        int chooseSide = rg.nextInt(2);
                        // Type 8 crosses sideways: y lies in [-1, 4) and the x magnitude in [12,
                        // 16), wider than the ±9 range used by the falling types.
                        float posY = rg.nextFloat() * 5.0f - 1.0f;
                        float posX = 12.0f + rg.nextFloat() * 4.0f;
                        if (chooseSide == 0) {
                            posX = -posX;
                        }

                        startPos[0] = posX;
                        startPos[1] =  posY;
                        // Ends at the mirrored x on the same row. Example: side 0 with nextFloat
                        // 0.25 gives x = -13, so it goes from (-13, y) to (13, y).
                        endPos[0] = -posX;
                        endPos[1] = posY;
                        rot[0] = 0.0f;
                        rot[1] = 0.0f;
                        // rot z is 0 when starting on the left (side 0) and 180 when starting on
                        // the right, so the two directions get opposite rotations.
                        if (chooseSide == 0) {
                            rot[2] = 0.0f;
                        } else {
                            rot[2] = 180.0f;
                        }
                        

                        // Type 8 is the only type whose init receives rot.
                        et8Pool[i].init(startPos, endPos, rot, null);

                        elements.add(et8Pool[i]);
                        
                        l++;
                        elementsOnScreen++;

                        if (l == toAdd)
                            break;

                    }

                }
                
                break;
            }
                
            case 9: {
                
                l = 0;
                
                // Only two slots, so this case returns at most 2 whatever toAdd is.
                for (int i = 0; i<et9Pool.length; i++) {
                    
                    if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                        break;
                    
                    if (et9Pool[i].isFree) {

                        // Receives the player's current position and the fixed -2.0f value;
                        // startPos and endPos are not used for type 9.
                        et9Pool[i].init(playerNode.getSelfPosition(), -2.0f, null, null);
                        
                        elements.add(et9Pool[i]);
                        
                        l++;
                        elementsOnScreen++;

                        if (l == toAdd)
                            break;

                    }

                }
                
                break;
                
            }
            
            case 10: {
                
                l = 0;
                
                for (int i = 0; i<et10Pool.length; i++) {
                    
                    if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                        break;
                    
                    if (et10Pool[i].isFree) {

                        // Type 10 placement uses the type 1 ranges.
                        int chooseSide = rg.nextInt(2);
                        float posX = rg.nextFloat() * 9.0f;
                        if (chooseSide == 0) {
                            posX = -posX;
                        }

                        startPos[0] = posX;
                        startPos[1] =  9.0f + rg.nextFloat() * 2.0f;
                        endPos[0] = posX;
                        endPos[1] = -9.0f;                    

                        et10Pool[i].init(startPos, endPos, null, null);

                        elements.add(et10Pool[i]);

                        l++;
                        elementsOnScreen++;

                        if (l == toAdd)
                            break;

                    }

                }
                
                break;
            }
            
            case 11: {
                
                l = 0;
                
                for (int i = 0; i<et11Pool.length; i++) {
                    
                    if (elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
                        break;
                    
                    if (et11Pool[i].isFree) {

                        int chooseSide = rg.nextInt(2);
                        float posX = rg.nextFloat() * 9.0f;
                        if (chooseSide == 0) {
                            posX = -posX;
                        }

                        startPos[0] = posX;
                        // Type 11 uses the type 3 start range, with y between 9 and 12.
                        startPos[1] =  9.0f + rg.nextFloat() * 3.0f;
                        endPos[0] = posX;
                        endPos[1] = -9.0f;                    

                        et11Pool[i].init(startPos, endPos, null, null);

                        elements.add(et11Pool[i]);

                        l++;
                        elementsOnScreen++;

                        if (l == toAdd)
                            break;

                    }

                }
                
                break;
            }
            
            // Any number outside 1 to 11 spawns nothing and returns 0, so a bad dice entry only
            // shrinks a wave.
            default: {
                
                l = 0;
                
                break;
            }
            
        }
        
        // Callers compare this with the count they asked for to decide whether to top up.
        return l;
        
    }
    
    /**
     * Each call advances both timers through updateTimer; a wave is spawned or the level raised
     * only when those calls return true.
     */
    public void update() {
        
        // Handled before the level timer, so a wave created in the same call still uses the old
        // level.
        if (actionTimer.updateTimer()) {
            
            // 0 only after construction or init; it is replaced with WAITING_TIME_LV_0, and
            // createElements then sets the level's own wait time.
            if (actionTimer.getTimeToLive() == 0) {
                actionTimer.setTimeToLive(WAITING_TIME_LV_0);
            }
            
            // The only place a wave is started in this class.
            createElements();
        }
        // Each true result raises the level by one until RANDOM_LEVEL, where it stays; starting
        // from LEVEL_0, the tenth true result reaches RANDOM_LEVEL.
        if (changeLevelTimer.updateTimer()) {
            if (generatorProgressState != RANDOM_LEVEL)
                generatorProgressState++;
            // The wave counter keeps rising on every true result, even after the level has stopped
            // at RANDOM_LEVEL.
            StageHandler.currentWave++;
        }
        
    }
    
}

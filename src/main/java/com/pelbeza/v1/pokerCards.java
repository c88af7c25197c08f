/*
 * Keeps a deck as a list of strings with a card count and deck size, and loads 52 card images as
 * Drawables from app resources through a stored Context. The list and the two numbers are only
 * stored and returned; nothing here shuffles, deals or checks that the size matches the list. The
 * drawable getters need a Context, set by the Context constructor or by setContext, before any of
 * them is called.
 */
package com.pelbeza.v1;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class pokerCards {
    /**
     * Starts as an empty list, so deckPoker() returns an empty list rather than null when only the
     * Context constructor was used.
     */
    private ArrayList<String> deckPoker = new ArrayList<>();
    private Context context;
    /**
     * cardAmount and deckSize default to 0 and are only written by the constructors and setters;
     * no method here derives either one from the list.
     */
    private int cardAmount, deckSize;
    public pokerCards(Context context){this.context = context;}
    /**
     * Neither deck constructor sets context, so setContext must run before any drawable getter, or
     * context.getDrawable throws NullPointerException.
     */
    public pokerCards(ArrayList<String> deckPoker, int deckSize){
        this.deckPoker = deckPoker;
        this.deckSize = deckSize;
    }
    public pokerCards(ArrayList<String> deckPoker, int deckSize, int cardAmount){
        this.deckPoker = deckPoker;
        this.deckSize = deckSize;
        this.cardAmount = cardAmount;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * deckPoker().
     */
    public void setDeckOfPoker(ArrayList<String> deckPoker){this.deckPoker = deckPoker;}
    public void setCardAmount(int cardAmount){this.cardAmount = cardAmount;}
    public void setDeckSize(int deckSize){this.deckSize = deckSize;}
    public void setContext(Context context){this.context = context;}

    public ArrayList<String> deckPoker(){return deckPoker;}
    public int deckCardAmount(){return cardAmount;}
    public int currDeckSize(){return deckSize;}

    /**
     * Each of the 13 getters in this group loads one resource, in the order A, 2 to 10, J, Q, K,
     * and the three groups below follow the same order; Context.getDrawable(int) needs API level
     * 21 or higher.
     */
    public Drawable hA(){return context.getDrawable(R.drawable.ha);}
    public Drawable h2(){return context.getDrawable(R.drawable.h2);}
    public Drawable h3(){return context.getDrawable(R.drawable.h3);}
    public Drawable h4(){return context.getDrawable(R.drawable.h4);}
    public Drawable h5(){return context.getDrawable(R.drawable.h5);}
    public Drawable h6(){return context.getDrawable(R.drawable.h6);}
    public Drawable h7(){return context.getDrawable(R.drawable.h7);}
    public Drawable h8(){return context.getDrawable(R.drawable.h8);}
    public Drawable h9(){return context.getDrawable(R.drawable.h9);}
    public Drawable h10(){return context.getDrawable(R.drawable.h10);}
    public Drawable hJ(){return context.getDrawable(R.drawable.hj);}
    public Drawable hQ(){return context.getDrawable(R.drawable.hq);}
    public Drawable hK(){return context.getDrawable(R.drawable.hk);}

    /**
     * Same pattern for the second set of 13 resources, sa to sk.
     */
    public Drawable sA(){return context.getDrawable(R.drawable.sa);}
    public Drawable s2(){return context.getDrawable(R.drawable.s2);}
    public Drawable s3(){return context.getDrawable(R.drawable.s3);}
    public Drawable s4(){return context.getDrawable(R.drawable.s4);}
    public Drawable s5(){return context.getDrawable(R.drawable.s5);}
    public Drawable s6(){return context.getDrawable(R.drawable.s6);}
    public Drawable s7(){return context.getDrawable(R.drawable.s7);}
    public Drawable s8(){return context.getDrawable(R.drawable.s8);}
    public Drawable s9(){return context.getDrawable(R.drawable.s9);}
    public Drawable s10(){return context.getDrawable(R.drawable.s10);}
    public Drawable sJ(){return context.getDrawable(R.drawable.sj);}
    public Drawable sQ(){return context.getDrawable(R.drawable.sq);}
    public Drawable sK(){return context.getDrawable(R.drawable.sk);}

    /**
     * Third set of 13, da to dk.
     */
    public Drawable dA(){return context.getDrawable(R.drawable.da);}
    public Drawable d2(){return context.getDrawable(R.drawable.d2);}
    public Drawable d3(){return context.getDrawable(R.drawable.d3);}
    public Drawable d4(){return context.getDrawable(R.drawable.d4);}
    public Drawable d5(){return context.getDrawable(R.drawable.d5);}
    public Drawable d6(){return context.getDrawable(R.drawable.d6);}
    public Drawable d7(){return context.getDrawable(R.drawable.d7);}
    public Drawable d8(){return context.getDrawable(R.drawable.d8);}
    public Drawable d9(){return context.getDrawable(R.drawable.d9);}
    public Drawable d10(){return context.getDrawable(R.drawable.d10);}
    public Drawable dJ(){return context.getDrawable(R.drawable.dj);}
    public Drawable dQ(){return context.getDrawable(R.drawable.dq);}
    public Drawable dK(){return context.getDrawable(R.drawable.dk);}

    /**
     * Fourth set, ca to ck; four sets of 13 give the 52 images.
     */
    public Drawable cA(){return context.getDrawable(R.drawable.ca);}
    public Drawable c2(){return context.getDrawable(R.drawable.c2);}
    public Drawable c3(){return context.getDrawable(R.drawable.c3);}
    public Drawable c4(){return context.getDrawable(R.drawable.c4);}
    public Drawable c5(){return context.getDrawable(R.drawable.c5);}
    public Drawable c6(){return context.getDrawable(R.drawable.c6);}
    public Drawable c7(){return context.getDrawable(R.drawable.c7);}
    public Drawable c8(){return context.getDrawable(R.drawable.c8);}
    public Drawable c9(){return context.getDrawable(R.drawable.c9);}
    public Drawable c10(){return context.getDrawable(R.drawable.c10);}
    public Drawable cJ(){return context.getDrawable(R.drawable.cj);}
    public Drawable cQ(){return context.getDrawable(R.drawable.cq);}
    public Drawable cK(){return context.getDrawable(R.drawable.ck);}
}

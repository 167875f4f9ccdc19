/*
 * Wires one solitaire game together: it keeps a single logical model and rebuilds the physical
 * model, animation, rendering engine and both controllers on each prepareGame, while the listeners
 * it hands out forward to whichever controllers are current. After startGame it observes the
 * logical model, refreshing the undo button and the move check on each change. A save is the
 * logical model followed by the serialized progress tracker in one byte stream, and undo and hint
 * costs are charged here.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.AnimationEngine;
import com.britevo.solitairechampion.graphics.Renderable;
import com.britevo.solitairechampion.graphics.Renderer;
import com.britevo.solitairechampion.graphics.RenderingEngine;
import com.britevo.solitairechampion.model.LogicalModel;
import com.britevo.solitairechampion.model.ObservableModel;
import com.britevo.solitairechampion.model.PhysicalModel;
import com.britevo.solitairechampion.music.SoundPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.Observable;
import java.util.Observer;

public class GameEngine implements Observer {
	
	/**
	 * When true, each click and drop is followed by displayHint, which also charges the hint cost.
	 */
	private static boolean DISPLAY_DEBUG_HINTS = false;
	
	private boolean 					m_gameStarted = false;

	private GameController 				m_controller;
	private InputController 			m_inputController;
	private GameStrategy 				m_gameStrategy;
	private LayoutManager				m_layoutManager;
	private Renderer 					m_renderer;
	private RenderingEngine 			m_renderingEngine;
	private UserInterface				m_userInterface;
	private LogicalModel 				m_logicalModel;
	private PhysicalModel 				m_physicalModel;
	private AnimationEngine				m_animationEngine;
	private SoundPlayer 				m_soundPlayer;
	private GameProgressTracker			m_gameProgress;
	
	public GameEngine(LayoutManager layoutManager, GameStrategy gameStrategy, Renderer renderer, 
			SoundPlayer soundPlayer, UserInterface userInterface, GameProgress.Settings progressSettings) {
		m_gameStrategy = gameStrategy;
		m_layoutManager = layoutManager;
		m_renderer = renderer;
		m_userInterface = userInterface;
		m_soundPlayer = soundPlayer;
		m_gameProgress = new GameProgressTracker(progressSettings);
		
		// Must come before any scoring, since the tracker calls its listener on every progress
		// change.
		setProgressListener();
		
		prepareGame();
	}
	
	private void setProgressListener() {
		m_gameProgress.setLevelChangeListener(new GameProgress.LevelChangeListener() {
			@Override
			public void onLevelUp() {
				m_userInterface.showLevelUpDialog();
				m_userInterface.invalidateMenus();
				updateGameDifficulty();
			}

			@Override
			public void onProgressChange() {
				m_userInterface.invalidateProgress();
				
			}
		});		
	}

	protected void updateGameDifficulty() {
		int level = m_gameProgress.level();
		// Difficulty stops at 9: a player at level 12 still gets setDifficulty(9).
		level = Math.min(level, 9);
		m_gameStrategy.setDifficulty(level);
	}
	
	public ViewSizeChangedListener getSizeChangedListener() {
		// The returned listener reads m_controller on every call, so it keeps reaching the
		// controller built by the latest prepareGame.
		return new ViewSizeChangedListener() {
			public void onViewSizeChanged(int width, int height, double screenSize) {
				m_controller.onViewSizeChanged(width, height, screenSize);
			}
		};
	}
	
	public UserActionsHandler getUserActionsHandler() {
		// Like the size listener, these callbacks read m_inputController on each event, so one
		// handler outlives nextLevel and new games.
		return new UserActionsHandler() {

			@Override
			public boolean onDragStart(int x, int y) {
				return m_inputController.onDragStart(x,y);
			}

			@Override
			public void onDrag(int x, int y) {
				m_inputController.onDrag(x, y);
			}

			@Override
			public void onClick(int x, int y) {
				m_inputController.onClick(x, y);
				if(DISPLAY_DEBUG_HINTS) {
					displayHint();
				}
			}

			@Override
			public void onLongClick(int x, int y) {
				m_inputController.onLongClick(x, y);
			}

			@Override
			public void onDrop() {
				m_inputController.onDrop();
				if(DISPLAY_DEBUG_HINTS) {
					displayHint();
				}
			}
		};
	}
	
	public void prepareGame() {
		// A new game is not started until startGame, so its deal skips the move check too.
		m_gameStarted = false;
		// The logical model is made once and observed once; later calls clear it in place, so this
		// engine is never registered as an observer twice.
		if(m_logicalModel == null) {
			m_logicalModel = new LogicalModel();
			m_logicalModel.addObserver(this);
		} else {
			m_logicalModel.clear();
		}
		
		// Everything from here on is replaced on each call, so references taken earlier from
		// getModel or getRenderer point at discarded objects.
		m_physicalModel = new PhysicalModel(m_layoutManager, m_logicalModel);
		m_animationEngine = new AnimationEngine();
		
		m_renderingEngine = new RenderingEngine(m_renderer, m_physicalModel, m_animationEngine);
		m_controller = new GameController(m_logicalModel, m_physicalModel, 
				m_layoutManager, m_gameStrategy, 
				m_userInterface, m_soundPlayer, m_gameProgress, m_animationEngine);
		m_inputController = new InputController(m_logicalModel, m_physicalModel, 
				m_layoutManager, m_gameStrategy, m_userInterface, m_soundPlayer);
		m_inputController.setHintDismissedListener(new InputController.HintDismissedListener() {
			
			@Override
			public void onHintDismissed() {
				m_controller.dismissHint();
			}
		});

		m_gameStrategy.setHandler(m_controller.strategyHandler());		
	}
		
	public void startGame() {
		m_controller.startGame();
		
		// Clears the tracker's per-game card sets so unfolds and foundation moves in the new game
		// score again.
		m_gameProgress.reportNewGame();
		
		updateUIStatus();
		// Set only after the controller start and the UI refresh, so changes made during them
		// reach neither updateUIStatus nor the move check through update().
		m_gameStarted = true;
	}
	
	public void reshuffleGame() {
		m_controller.reshuffleGame();
	}
	
	public void nextLevel() {
		// Only rebuilds; the flag stays false and update ignores the model until startGame is
		// called.
		prepareGame();
	}
	
	public ObservableModel getModel() {
		return m_physicalModel;
	}
	
	public Renderable getRenderer() {
		return m_renderingEngine;
	}
	
	private void loadProgress(InputStream in) {
		try {
			// Resolution is limited to the classes isProgressClass accepts; any other class named
			// in the stream fails with InvalidClassException before it is loaded.
			ObjectInputStream iis = new ObjectInputStream(in) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if(!isProgressClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in game progress");
					}
					return super.resolveClass(desc);
				}
			};
			m_gameProgress = (GameProgressTracker)iis.readObject();
			// The tracker's listener field is transient, so a freshly read tracker has none and
			// needs it before it scores points.
			setProgressListener();
			m_controller.setGameProgressTracker(m_gameProgress);
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private static boolean isProgressClass(String name) {
		// Accepts the game's own classes and arrays of them, the listed JDK types, and
		// two-character names starting with '[', which denote one-dimensional primitive arrays
		// such as [I.
		return name.startsWith("com.britevo.solitairechampion.")
				|| name.startsWith("[Lcom.britevo.solitairechampion.")
				|| name.equals("java.util.TreeSet")
				|| name.equals("java.lang.Enum")
				|| name.equals("java.lang.Number")
				|| name.equals("java.lang.Integer")
				|| name.equals("java.lang.Long")
				|| name.equals("java.lang.Boolean")
				|| name.equals("java.lang.String")
				|| (name.length() == 2 && name.charAt(0) == '[');
	}
	
	private void saveProgress(OutputStream out) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(m_gameProgress);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void loadGame(byte [] state) {
		ByteArrayInputStream bais = new ByteArrayInputStream(state);
		
		// Order matters: the model's data comes first in the stream and the tracker after it,
		// mirroring saveGame.
		m_logicalModel.load(bais);
		loadProgress(bais);
		m_controller.refreshModels();
		m_gameStrategy.reloadModel();
	}
	
	public byte [] saveGame() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		m_logicalModel.save(baos);
		
		saveProgress(baos);
		
		return baos.toByteArray();
	}
	
	public void undoMove() {
		if(m_inputController.canUndo()) {
			// The transaction holds the change notice back until the strategy has looked up the
			// slots the undo restored.
			m_logicalModel.startTransaction();
			m_controller.undoMove();
			m_gameStrategy.reloadModel();
			m_logicalModel.commitTransaction();
			
			// useUndo only lowers the raw progress without calling the listener, hence the
			// explicit invalidateProgress below.
			m_gameProgress.useUndo();
			
			m_userInterface.invalidateProgress();
		}
	}
	
	private void updateUIStatus() {
		m_userInterface.enableUndoMoveButton(m_logicalModel.canUndo());
	}
	
	@Override
	public void update(Observable observable, Object data) {
		if(observable == m_logicalModel && m_gameStarted) {
			updateUIStatus();
			checkIfMoreMovesPossible();
		}
	}
	
	public void autoComplete() {
		m_controller.autoComplete();
	}
	
	private void checkIfMoreMovesPossible() {
		m_controller.checkIfMoreMovesPossible();
	}
	
	public boolean isMoreMovesAvailable() {
		return m_controller.isMoreMovesAvailable();
	}
	
	public void displayHint() {
		if(m_controller.displayHint()) {
			// Input is switched to the HINT controller; its dismissal comes back through the
			// listener set in prepareGame.
			m_inputController.switchController(InputController.Controller.HINT);
			
			// As with undo, the tracker does not notify its listener for this cost, so the UI is
			// invalidated here.
			m_gameProgress.useHint();
			
			m_userInterface.invalidateProgress();
		}
	}
	
	public GameEngineInspector inspector() {
		return new GameEngineInspector() {
			
			@Override
			public InputController.Controller activeInputController() {
				return m_inputController.activeController();
			}
		};
	}

	public GameProgress gameProgress() {
		return m_gameProgress;
	}

	public void tutorialStepFinished() {
		m_gameStrategy.tutorialStepFinished();
	}
	
	
}
